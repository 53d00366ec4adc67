/*
 * Shows the home screen: an auto-rotating banner, a title bar that offers login when signed out,
 * and a summary card for the first bid returned by the server. The banner config loads on the
 * application's background executor, and a Handler then builds the pager on the main thread. In
 * onStart a single-thread scheduler posts a tick every sleepTime seconds to rotate the banner, and
 * GetDataTask fetches bid data. Pull-down refresh runs the fetch again and retries the banner only
 * if no config exists yet. onPause and onStop shut the scheduler down.
 */
package com.sollenor.yitongjin.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.PullDownElasticImp;
import com.sollenor.yitongjin.lib.ui.PullDownScrollView;
import com.sollenor.yitongjin.lib.ui.TasksCompletedView;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.resource.Banner;
import com.sollenor.yitongjin.saf.configure.ConfigManager;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.view.LoanItemDetailActivity;
import com.sollenor.yitongjin.view.WZDApplication;
import com.sollenor.yitongjin.view.common.RemoteImageView;
import com.sollenor.yitongjin.view.common.pager.BannerHelper;
import com.sollenor.yitongjin.view.common.pager.BannerViewPager;
import com.sollenor.yitongjin.view.common.pager.DotBuilder;
import com.sollenor.yitongjin.view.common.pager.PageBuilder;
import com.sollenor.yitongjin.view.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements PageBuilder, DotBuilder,PullDownScrollView.RefreshListener {
	private Bitmap baseBitmap;
	private Canvas canvas;
	private Paint paint;
	
	private final static int SIGNAL_LOAD_BANNER = 1001;
	private final static int SIGNAL_LOAD_BANNER_FAILED = 1002;
	private FragmentActivity mActivity;
	private View mParent;
	private int screenHeight,screenWidth;
	
	@ViewInject(R.id.title)
	private TitleView mTitle;
	
	@ViewInject(R.id.tasks_view)
	private TasksCompletedView mTasksView;
	
	@ViewInject(R.id.btn_goto_buy)
	private Button btnGotoBuy;
	
	@ViewInject(R.id.refresh_root)
	private PullDownScrollView mPullDownScrollView;
	
	@ViewInject(R.id.bid_title)
	private TextView titleText;
	
	@ViewInject(R.id.home_moneyleast)
	private TextView moneyleast;
	
	@ViewInject(R.id.home_dayleast)
	private TextView dayleast;
	
	private List<Banner> banner_data;
	private ScheduledExecutorService scheduledExecutor;
	/**
	 * Seconds before the first banner rotation and between later ones.
	 */
	private int sleepTime = 5;
	private BannerHelper banner_pager;
	private int banner_height;
	/**
	 * bidId stays empty until a bid load succeeds; clickBtn checks it to decide whether there is
	 * anything to open.
	 */
	private String bidId="",getBidInfoUrl;
	
	@ViewInject(R.id.home_ltype_pic)
	private ImageView ltypepic;
	private String ltype="";
	
	public static HomeFragment newInstance(int index) {
		HomeFragment f = new HomeFragment();
		
		Bundle args = new Bundle();
		args.putInt("index", index);

		f.setArguments(args);

		return f;
	}

	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Home", "call onActivityCreated");
		mActivity = getActivity(); // get the current activity before use
		mParent = getView();
		// Screen sizes are stored in the session as strings; parseInt throws if either is missing
		// or not numeric.
		screenWidth = Integer.parseInt(((WZDApplication)mActivity.getApplicationContext()).getSession().get("screenWidth"));
		screenHeight = Integer.parseInt(((WZDApplication)mActivity.getApplicationContext()).getSession().get("screenHeight"));
		// Injection must run before the listener calls below, because the annotated fields are
		// null until then.
		ViewUtils.inject(this, mParent);
		// 设置可刷新Listener
		mPullDownScrollView.setRefreshListener(this);
		// 设置自定义弹框对象(一些参数)
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(mActivity));
		initBanner();
		// Set here because onActivityCreated runs before onStart, which starts the first
		// GetDataTask that reads this URL.
		getBidInfoUrl="http://www.lending.example/app/index.html";
	}
	
	@OnClick({R.id.btn_goto_buy,R.id.tasks_view})
	public void clickBtn(View view){
		switch (view.getId()) {
		case R.id.btn_goto_buy:
		case R.id.tasks_view:
			// Before any successful load the button and progress view only log the empty id.
			if(!"".equals(bidId)){
				Intent intent = new Intent(mActivity,LoanItemDetailActivity.class);
				intent.putExtra("item_id", bidId);
				mActivity.startActivity(intent);
			}else{
				Log.d("Home", "bid:"+bidId);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called from every onStart, so the icon and login state are rebuilt each time the fragment
	 * becomes visible.
	 */
	private void initTitle() {
		//判断标的类别显示相应图标
		ltypepic.setVisibility(View.VISIBLE);
		// ltype starts empty, so unless it changes, the icon is made visible but none of these
		// branches sets a background.
		if(ltype.trim().equals("新手标"))ltypepic.setBackgroundResource(R.drawable.roo_pic);
		else if(ltype.trim().equals("福利标"))ltypepic.setBackgroundResource(R.drawable.fuli_pic);
		else if(ltype.trim().equals("热门标"))ltypepic.setBackgroundResource(R.drawable.hot_pic);
		
		mTitle = (TitleView)mParent.findViewById(R.id.title);
		// 初始化标题高度
		mTitle.setHeight(screenHeight/13);
		mTitle.setTitle(R.string.title_home);
		mTitle.setTitleColor();
		mTitle.hiddenLeftButton();
		
		// The cast requires the host activity to be MainActivity.
		if(((MainActivity)mActivity).hasLogin()){
			mTitle.hiddenRightButton();
		}else{
			mTitle.hideRightButton();
			mTitle.setRTextContent(R.string.home_login);
			mTitle.setRText(new TitleView.OnRTextClickListener(){
				@Override
				public void onClick(View text) {
					((MainActivity)mActivity).goLogin();
				}
			});
		}
	}

	public View.OnClickListener banner_click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	/**
	 * The pager calls this once per position in banner_data, so loadBanner must have filled the
	 * list first.
	 */
	@Override
	public View getPage(int position) {
		RemoteImageView img_view = new RemoteImageView(mActivity, null);
		Banner banner = banner_data.get(position);
		img_view.setContentDescription(banner.getTitle());
		img_view.setImageRemoteResource(banner.getImage());
		// Only banners with a non-empty link get a click listener; the tag joins link and title as
		// "link;title".
		if (banner.getLink() != null && !"".equals(banner.getLink())) {
			img_view.setOnClickListener(banner_click_listener);
			img_view.setTag(banner.getLink() + ";" + banner.getTitle());
		}
		return img_view;
	}

	@Override
	public ImageView getDot(int position) {
		ImageView img_view = new ImageView(mActivity);
		img_view.setImageResource(R.drawable.dot);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		img_view.setLayoutParams(lp);
		img_view.setClickable(true);
		img_view.setPadding(15, 0, 15, 0);

		return img_view;
	}

	private void setBannerVisible(boolean visible) {
		if (visible) {
			mParent.findViewById(R.id.banner).setVisibility(View.VISIBLE);
		} else {
			mParent.findViewById(R.id.banner).setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the banner hidden until the config is ready, loads it off the main thread, then posts
	 * a message because only the Handler's thread may touch views.
	 */
	private void initBanner() {
		setBannerVisible(false);
		((WZDApplication)mActivity.getApplicationContext()).getServiceTaskExecutor().execute(new Runnable() {
			@Override
			public void run() {
				((WZDApplication)mActivity.getApplicationContext()).loadBannerConfig();
				ConfigManager bannerConfig = ((WZDApplication)mActivity.getApplicationContext()).getBannerConfigManager();
				if (bannerConfig != null && bannerConfig.isReady()) {
					Log.d("FragmentHome", "init banner now");
					handler.sendEmptyMessage(SIGNAL_LOAD_BANNER);
				} else {
					Log.e("FragmentHome", "Banner not ready!!!!!!!");
					// On failure the banner stays hidden; onRefresh calls this method again only
					// if the config manager is still null.
					handler.sendEmptyMessage(SIGNAL_LOAD_BANNER_FAILED);
					if (bannerConfig == null) {
						Log.e("FragmentHome","Banner configuration is empty!!!!!!!");
					} else {
						Log.d("FragmentHome", "Banner Configuration Status: "+ bannerConfig.getStatus());
					}
				}
			}
		});
	}

	/**
	 * Runs on the Handler's thread after a success signal, so the config is known to be ready
	 * here.
	 */
	private void loadBanner() {
		Log.d("MainActivity", "Load banner");
		ConfigManager banner_config = ((WZDApplication)mActivity.getApplicationContext()).getBannerConfigManager();
		// Reads the entries at keys 1, 2 and 3 as the banner width, the banner height and the
		// banner list.
		int banner_width = banner_config.getInt(1);
		int banner_height = banner_config.getInt(2);
		banner_data = (List<Banner>) banner_config.getObject(3);

		BannerViewPager viewPager = (BannerViewPager) mParent.findViewById(R.id.viewpager);
		banner_pager = new BannerHelper(viewPager, this, banner_data.size(),
				this, (LinearLayout) mParent.findViewById(R.id.ll), this);

		banner_pager.initViews();
		// 设置页面自适应高度
		banner_pager.setPagerHeight((banner_width * 1.0) / banner_height);
		// 获取图片自适应高度
		this.banner_height = banner_pager.getHeight((banner_width * 1.0)/ banner_height);

		setBannerVisible(true);
	}

	/**
	 * Runs on the scheduler thread: it moves the index forward there, but leaves the view update
	 * to the Handler through message 0.
	 */
	private class PagerTask implements Runnable {
		@Override
		public void run() {
			// Ticks that arrive before loadBanner has made the pager are dropped, so the Handler's
			// default branch only runs once banner_pager exists.
			if (banner_pager == null) {
				return; // 广告图还没加载好
			}
			banner_pager.addCurrentIndex();
			handler.sendEmptyMessage(0);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 0 from PagerTask reaches the final branch; the two signal codes come from
			// initBanner.
			if (msg.what == SIGNAL_LOAD_BANNER) {
				HomeFragment.this.loadBanner();
			} else if (msg.what == SIGNAL_LOAD_BANNER_FAILED) {

			} else {
				banner_pager.setCurrentBanner();
			}
		};
	};

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		// 后台处理部分
		@Override
		protected String doInBackground(Void... params) {
			String result="error";
			try{
				// Returns the response body; if the client reports a connection error, that marker
				// is passed on unchanged.
				result = MyHttpClient.get(MyHttpClient.getHttpClient(mActivity), getBidInfoUrl);
				if(result.equals(MyHttpClient.ERROR_CONNECT)){
					//连接新网络失败
					Log.d("HomeFragment","New Work Conneted Failed");
					result = MyHttpClient.ERROR_CONNECT;
				}
			}catch(Exception e){
				e.printStackTrace();
				Log.e("HomeFragment","Failed To Get User Bank Info");
				result = "error";
			}
			return result;
		}

		// 这里是对刷新的进行后续操作
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 根据标的状态更新界面
			try {
				Log.d("HomeFragment", "execute result:"+result);
				JSONObject resultObj = new JSONObject(result);
				// Only the first bid in "list" is shown; an empty array throws and is handled like
				// a parse failure.
				JSONObject list = resultObj.getJSONArray("list").getJSONObject(0);
				bidId=list.getString("id");
				if(list.has("name"))
					titleText.setText(list.getString("name"));
				String statu = list.getString("status");
				// Status "0" gets one button label and any other status gets the other.
				if(statu!=null&&"0".equals(statu)){
					btnGotoBuy.setText("即将开售");
				}else{
					btnGotoBuy.setText("马上购买");
				}
				if(list.has("scales")){
					// scales is a fraction, so 0.35 becomes a progress of 35; the view updates
					// only when both scales and apr are present.
					double progress = list.getDouble("scales")*100;
					if(list.has("apr")){
						double apr = list.getDouble("apr");
						mTasksView.tsetProgress(apr, progress, false, true);
					}
				}
				if(list.has("timeLimitDay")){
					// The unit line is written only when timeLimitDay exists; isday "1" shows that
					// day count, and any other value shows timeLimit with the month unit.
					if(list.getString("isday")!=null&&"1".equals(list.getString("isday"))){
						String lflag = "天";
						dayleast.setText(list.getString("timeLimitDay")+lflag);
					}else{
						String lflag = "个月";
						dayleast.setText(list.getString("timeLimit")+lflag);
					}
				}
				if(list.has("lowestAccount")){
					moneyleast.setText(list.getString("lowestAccount")+"元");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Outside the try, so the pull-down indicator finishes even after a parse failure; the
			// "hh" pattern gives a 12-hour time.
			mPullDownScrollView.finishRefresh("上次更新 "+ new SimpleDateFormat("hh:mm:ss").format(new Date()));
		}
	}
	
	@Override
	public void onRefresh(PullDownScrollView view) {
		new GetDataTask().execute();
		ConfigManager bannerConfig = ((WZDApplication)mActivity.getApplicationContext()).getBannerConfigManager();
		if (bannerConfig == null) {
			initBanner();
		}
	}
	
	@Override
    public void onStart() {
        super.onStart();
        initTitle();
        Log.d("Home", "call start");
     // Tell the FragmentIndicator to switch tab.
        FragmentIndicator.setIndicator(0);
        // Shuts down any earlier scheduler before creating one, so only one rotation timer runs at
        // a time.
        if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		PagerTask pagerTask = new PagerTask();
		scheduledExecutor.scheduleAtFixedRate(pagerTask, sleepTime,sleepTime, TimeUnit.SECONDS);
		new GetDataTask().execute();
    }

	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d("Home", "call pause");
		super.onPause();
		// Shutdown stops new ticks; onStart builds a fresh scheduler, because a stopped executor
		// cannot be reused.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
	}

	@Override
	public void onStop() {
		Log.d("Home", "call stop");
		super.onStop();
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
