/*
 * Pages loan items from GetLoanItemListService into a ListView. setSortType installs a fresh
 * adapter and reloads from page 1, and an upward drag that ends with the bottom of the list in
 * view fetches the next page. Each load runs the service on the application's executor and appends
 * results on the UI thread. A footer shows a loading bar, or a waiting bar that fades out over two
 * seconds when a page comes back empty. The public listener and footer setters are overridden to
 * do nothing, so only the ones installed in onFinishInflate take effect.
 */
package com.sollenor.yitongjin.view.loanitemlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.service.GetLoanItemListService;
import com.sollenor.yitongjin.util.ExceptionHelper;
import com.sollenor.yitongjin.view.LoanItemDetailActivity;
import com.sollenor.yitongjin.view.WZDApplication;

public class LoanItemListView extends ListView implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Null until setSortType runs; calling reload before that dereferences null.
     */
    protected LoanItemListAdapter itemListAdapter;
    /**
     * Set at the start of load and cleared only once the result is handled (after the fade for an
     * empty page), so scroll triggers in between are ignored.
     */
    protected boolean isLoading;
    protected View statusBar;
    /**
     * Set from touch moves; cleared on ACTION_DOWN and when a next page is triggered.
     */
    protected boolean isScrollUp;
    protected float startY;
    /**
     * Starts at 1 on reload; loadNextPage increments it before loading, and an empty or failed
     * page decrements it.
     */
    protected int currentPage;
    protected float	textSize;
 
    /**
     * Sent to the service as is; the activity passes the checked tab's tag.
     */
    protected int sortType;   // 排序类型
    protected boolean isOnlyInvesting;
    public LoanItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isLoading = false;
        currentPage = 0;
        sortType = 0;
        isOnlyInvesting = false;
    }
    
    public void setSortType(int sortType,float textSize_) {
    	this.sortType = sortType;
    	this.textSize = textSize_;

    	// A fresh adapter drops the rows fetched under the previous sort before reload starts
    	// again at page 1.
    	itemListAdapter = new LoanItemListAdapter();
    	setAdapter(itemListAdapter);
    	reload();
    }

    public LoanItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isLoading = false;
        currentPage = 0;
        sortType = 0;
        isOnlyInvesting = false;
    }

    public LoanItemListView(Context context) {
        super(context);
        isLoading = false;
        currentPage = 0;
        sortType = 0;
        isOnlyInvesting = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        statusBar = View.inflate(getContext(), R.layout.loan_item_list_footer, null);
        statusBar.setVisibility(GONE);
        // Goes through super because this class's own addFooterView overrides do nothing. The
        // footer is not selectable, so taps on it do not open a detail screen.
        super.addFooterView(statusBar, null, false);

        // Registered through super for the same reason: the public setters below ignore their
        // arguments.
        super.setOnItemClickListener(this);
        super.setOnScrollListener(this);
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        
    }

    @Override
    public void addFooterView(View v) {
        
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        
    }
    

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(G.tag("Morgan"), "Scroll State Changed.");
        
        if(isLoading || !isScrollUp) {
            return;
        }

        // getCount includes the footer row, so this matches when the last position, footer
        // included, is visible.
        if(view.getLastVisiblePosition() == view.getCount() -1) {
            // Cleared so one drag triggers at most one page.
            isScrollUp = false;
            loadNextPage();
        }
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch(e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startY = e.getY();
            isScrollUp = false;
            break;

        case MotionEvent.ACTION_MOVE:
            // A finger moving up means the list moves toward its end; for example, a start at 500
            // and a move to 420 gives -80, so the flag is true.
            isScrollUp = e.getY() - startY < 0;
            break;

        default:
            break;
        }

        // Delegating keeps ListView's normal scrolling and click handling.
        return super.onTouchEvent(e);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(G.tag("Morgan"), "Clicked Item ID: " + id);
        
        Intent intent = new Intent();
        intent.setClass(getContext(), LoanItemDetailActivity.class);
        // The id is the loan id parsed in getItemId, sent back as a string.
        intent.putExtra("item_id", ""+id);

        getContext().startActivity(intent);
    }


    public void setOnlyInvesting(boolean isOnlyInvesting) {
        this.isOnlyInvesting = isOnlyInvesting;
    }


    public void reload() {
        currentPage = 1;

        // Clearing and notifying first empties the screen while page 1 loads.
        itemListAdapter.clearItems();
        itemListAdapter.notifyDataSetChanged();

        load();
    }

    public void loadNextPage() {
        ++currentPage;
        load();
    }

    protected void load() {
        isLoading = true;

        showLoadingBar();

        new AsyncTask<Void, Void, GetLoanItemListService.Response>() {
            @Override
            protected GetLoanItemListService.Response doInBackground(Void... params) {
                try {
                    // Runs off the UI thread and reads currentPage, sortType and isOnlyInvesting
                    // as they are when the task runs.
                    GetLoanItemListService service =
                        new GetLoanItemListService((WZDApplication)getContext().getApplicationContext());

                    service.setCurrentPage(currentPage);
                    service.setSortType(sortType);
                    if(isOnlyInvesting) {
                        // With the flag off, no status is set on the request.
                        service.setStatus(1);
                    }

                    return service.execute();
                } catch(Exception e) {
                    Log.e(G.tag("Morgan"),
                            ExceptionHelper.stackTraceToString(e));
                    return null;
                }
            }

            @SuppressLint("NewApi")
			@Override
            protected void onPostExecute(GetLoanItemListService.Response result) {
                if(result != null) {
                    Log.d(G.tag("Morgan"), "Show loan item list at here.");

                    // A non-empty page is appended, and loading ends at once.
                    if(!result.getDataList().isEmpty()) {
                        itemListAdapter.addItems(result.getDataList());
                        itemListAdapter.notifyDataSetChanged();

                        isLoading = false;
                        statusBar.setVisibility(GONE);
                    } else {
                        // Undoing the increment makes the next trigger ask for the same page
                        // again; for example, an empty page 3 steps back to 2, and the next drag
                        // requests 3. isLoading stays true until the fade ends.
                        --currentPage;
                        showWaitingBar();

                        statusBar.animate().alpha(0).setDuration(2000).setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        isLoading = false;
                                        statusBar.setVisibility(GONE);
                                        // Restoring the alpha keeps the footer visible the next
                                        // time showLoadingBar runs.
                                        statusBar.setAlpha(1.0f);
                                    }
                                }
                        );
                    }
                } else {
                    Log.e(G.tag("Morgan"),
                            "Failed to load loan item list.");
                    // A failed request rolls back the page the same way but hides the footer at
                    // once, with no fade.
                    --currentPage;
                    isLoading = false;
                    statusBar.setVisibility(GONE);
                }
            }
        }.executeOnExecutor(((WZDApplication)getContext().getApplicationContext())
                .getServiceTaskExecutor(), (Void[])null);
    }

    /**
     * Shows the spinner row and hides the waiting row; the footer itself becomes visible too.
     */
    public void showLoadingBar() {
        statusBar.findViewById(R.id.loading_bar).setVisibility(VISIBLE);
        statusBar.findViewById(R.id.waiting_bar).setVisibility(GONE);

        statusBar.setVisibility(VISIBLE);
    }

    public void showWaitingBar() {
        statusBar.findViewById(R.id.loading_bar).setVisibility(GONE);
        statusBar.findViewById(R.id.waiting_bar).setVisibility(VISIBLE);

        statusBar.setVisibility(VISIBLE);
    }
}
