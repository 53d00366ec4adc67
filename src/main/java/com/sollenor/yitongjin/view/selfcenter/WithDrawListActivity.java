/*
 * Shows the user's withdrawal records as a paged pull-to-refresh list. onStart and a pull-down
 * both reset to page one and start GetWithDrawListTask, while a pull-up increments currentPage and
 * starts the task only while hasMoreData is true. The task fetches one page of "cash_success"
 * records with the session token off the UI thread. Back on the UI thread it either replaces the
 * adapter's items (first page) or appends to them (later pages). The shared flags mIsStart,
 * currentPage, hasMoreData and hasData tie the listeners to the task and decide how the list's
 * end-of-data state is shown.
 */
package com.sollenor.yitongjin.view.selfcenter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.WithDrawInfo;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.PullToRefreshBase;
import com.sollenor.yitongjin.lib.ui.PullToRefreshListView;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.service.GetMoneyRecordService;
import com.sollenor.yitongjin.util.ExceptionHelper;
import com.sollenor.yitongjin.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 提现记录
 *
 */
public class WithDrawListActivity extends BaseActivity {

    private TitleView mTitle;
    private PullToRefreshListView invest_list;
    private ArrayList<WithDrawInfo> withDraws = new ArrayList<WithDrawInfo>();
    private WithDrawAdapter withDrawAdapter = null;
    private ListView mListView;

    /**
     * True when the pending request is for the first page, so its result replaces the list instead
     * of extending it.
     */
    private boolean mIsStart = true; //是否从第一页加载数据
    protected int currentPage = 1; //默认从第一页开始
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Cleared when the last page is reached or a later page comes back empty or fails; while false
     * the pull-up listener requests nothing.
     */
    private boolean hasMoreData = true;
    /**
     * Whether the last request returned a response; passed to the list as the pull-down result.
     */
    private boolean getSucc = false;
    /**
     * Cleared when the first page comes back empty or fails, which makes the list show its no-data
     * state.
     */
    private boolean hasData = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_withdraw_list);
        findViews();
    }

    private void findViews() {
        initTitle();
        invest_list = (PullToRefreshListView) findViewById(R.id.invest_list);
        invest_list.setPullLoadEnabled(false);
        invest_list.setScrollLoadEnabled(true);
        withDrawAdapter = new WithDrawAdapter(this);
        mListView = invest_list.getRefreshableView();
        mListView.setAdapter(withDrawAdapter);
        invest_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;
                currentPage = 1;
                new GetWithDrawListTask().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (hasMoreData) {
                    mIsStart = false;
                    // The page number advances before the request and is not rolled back if that
                    // request fails.
                    currentPage++;
                    new GetWithDrawListTask().execute();
                }
            }
        });

        // Labels the header with the current time in "MM-dd HH:mm" form before any data has
        // loaded.
        setLastUpdateTime();
    }

    private void initTitle() {
        mTitle = (TitleView)findViewById(R.id.title);
        mTitle.setTitle("提现记录");
        mTitle.setTitleColor();
        mTitle.setLeftButton(R.string.back, new TitleView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });

        // The session must hold "screenWidth" as a decimal integer string, or parseInt throws
        // while the activity is being created.
        final int screenWidth = Integer.parseInt(
                getApplicationContext().getSession().get("screenWidth"));
        // Widths up to 500 get a 20sp title, and wider screens keep the size set in the layout.
        if (screenWidth <= 500) {
            //在小屏手机上使用小号字体
            TextView textView = (TextView) findViewById(R.id.title_text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, including on return from another screen, so
        // the list reloads from page one.
        mIsStart = true;
        currentPage = 1;
        new GetWithDrawListTask().execute();
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        invest_list.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label instead of the epoch date.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    private class GetWithDrawListTask
            extends AsyncTask<Void, Void, GetMoneyRecordService.Response> {

        @Override
        protected GetMoneyRecordService.Response doInBackground(Void... params) {
            // Stays null when any step throws, and onPostExecute treats null as a failed request.
            GetMoneyRecordService.Response response = null;
            try {
                GetMoneyRecordService service = new GetMoneyRecordService(
                        getApplicationContext());
                String tokenid = getApplicationContext().getSession().get("tokenid");
                service.setTokenid(tokenid);
                service.setType("cash_success");
                // Reads the shared currentPage, which the caller sets just before starting the
                // task.
                service.setCurrentPage(currentPage);
                response = service.execute();

            } catch (Exception e) {
                Log.e(G.tag("InvestFragment"),
                        ExceptionHelper.stackTraceToString(e));
            }
            return response;
        }

        @Override
        protected void onPostExecute(GetMoneyRecordService.Response result) {
            // Both flags restart as true for every result, and only the branch that applies clears
            // one.
            hasData = true;
            hasMoreData = true;
            if (result != null) {
                getSucc = true;
                if (mIsStart) {
                    withDraws.clear();
                }

                // The page's records replace the field, while the adapter accumulates the pages
                // that are shown.
                withDraws = (ArrayList<WithDrawInfo>) result.getWithdrawList();
                if (withDraws != null && withDraws.size() > 0) {
                    int totalPage = result.getTotalPage();
                    // Example: with totalPage 3, loading page 3 sets hasMoreData false, so a later
                    // pull-up does nothing.
                    if (totalPage == currentPage) {
                        hasMoreData = false;
                    }
                    if (mIsStart) {
                        withDrawAdapter.clearItems();
                        withDrawAdapter.addItems(withDraws);
                        withDrawAdapter.notifyDataSetChanged();
                    } else {
                        withDrawAdapter.addItems(withDraws);
                        withDrawAdapter.notifyDataSetChanged();
                    }
                } else {
                    //根据第一次请求标识来设置没有数据标识
                    if (mIsStart) {
                        hasData = false;
                    } else {
                        hasMoreData = false;
                    }
                }
            } else {
                getSucc = false;
                //同上
                if (mIsStart) {
                    hasData = false;
                } else {
                    hasMoreData = false;
                }
            }
            //恢复刷新界面状态
            invest_list.setPullDownResult(getSucc);
            invest_list.onPullDownRefreshComplete();
            invest_list.onPullUpRefreshComplete();
            //根据相应的标识来设置没有数据文字
            if (!hasData) {
                invest_list.setHasData(hasData);
            } else {
                invest_list.setHasMoreData(hasMoreData);
            }

            setLastUpdateTime();
        }
    }
}
