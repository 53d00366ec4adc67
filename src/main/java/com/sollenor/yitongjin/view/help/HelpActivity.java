/*
 * Shows a list of help topics that it downloads over HTTP, and opens each topic in a web page
 * screen. onCreate sets the request URL, sets up the title bar, then starts one background thread.
 * That thread parses the JSON reply into helps and posts a result code to MyHandler. The handler
 * then shows an error dialog or binds the list through setList, and a tapped row builds a detail
 * URL for HtmlActivity.
 */
package com.sollenor.yitongjin.view.help;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.Help;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.view.HtmlActivity;
import com.sollenor.yitongjin.view.WZDApplication;
import com.sollenor.yitongjin.view.common.pager.MyDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心
 */
public class HelpActivity extends ListActivity {
	private int method;
	private String url;

	private TitleView mTitle;
	private ArrayList<Help> helps = new ArrayList<Help>();
	private HelpAdapter helpAdapter = null;
	private AlertDialog loadDlg;
	private Thread mThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice);

		// The URL has to be set before initData starts the thread that reads it.
		parseUrl();
		findViews();	
		initData();
	}
	
	@Override
	public WZDApplication getApplicationContext() {
		return (WZDApplication) super.getApplicationContext();
	}

	private void parseUrl() {
		url = "http://www.finance-portal.example/app/help/aboutus.html?code=bzzx&flag=cjwt";
	}
	private void findViews() {
		initTitle();
		// The session holds the screen width as text. Widths of 500 or less shrink the title text
		// to 20sp.
		if (Integer.parseInt(getApplicationContext().getSession().get("screenWidth")) <= 500) {
			TextView title = (TextView) findViewById(R.id.title_text);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
	}
	private void initTitle() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(R.string.helpcenter_title);
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.back_btn,
				new TitleView.OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						finish();
					}
				});
	}

	private void setList() {
		// The division is integer division, so floor changes nothing. For example, width 480 gives
		// 12, which is not above 12, so titleLen becomes 14. Width 720 gives 18, which is capped
		// to 16.
		int titleLen = (int) Math.floor(Integer.parseInt(getApplicationContext().getSession().get("screenWidth")) / 40);
		titleLen = titleLen > 12 ? 16 : titleLen + 2;
		// This runs only from the handler's success case, after the thread has finished filling
		// helps.
		helpAdapter = new HelpAdapter(HelpActivity.this, R.layout.help_list_item, helps, titleLen);
		setListAdapter(helpAdapter);
		registerForContextMenu(getListView());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Help help = helps.get(position);
		
		String noticeUrl = help.getUrl();
		String title = help.getTitle();
		Intent intent = new Intent(HelpActivity.this,HtmlActivity.class);
		// The item's getUrl value is not used as a full address; it is appended as the did
		// parameter of a fixed detail page.
		intent.putExtra("url", "http://www.finance-portal.example/app/help/detail.html?code=gywm&flag=zxdt&did="+noticeUrl);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	private void initData(){
		// The null check keeps repeat calls from starting a second download for this activity
		// instance.
		if (mThread == null) {
			mThread = new Thread(getNoticeList);
			mThread.start();
		}
	}

	@SuppressLint("HandlerLeak")
	private static class MyHandler extends Handler {
		private final WeakReference<HelpActivity> mTarget;

		public MyHandler(HelpActivity context) {
			mTarget = new WeakReference<HelpActivity>(context);
		}

		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            HelpActivity target = mTarget.get();
            if (target != null && !target.isFinishing()) { // 页面已关闭，不再弹框
            	switch (msg.what) {
        		case -404:
        			MyDialog.showConNetDialog(target);
        			break;
        		case 1:
        			MyDialog.showAlertDialog(target, "获取帮助列表失败，请重试");
        			break;
        		case 0:
        			target.setList();
        			break;
        		default:
        			break;
        		}
            }
		}
	}
	
	/**
	 * The handler is built during field initialisation, so its messages run on the thread that
	 * constructs the activity, not on the download thread.
	 */
	MyHandler myHandler = new MyHandler(HelpActivity.this);  // 创建Handler对象   
	
	Runnable getNoticeList = new Runnable() {

		@SuppressLint("NewApi")
		public void run() {
			String result = MyHttpClient.get(
					MyHttpClient.getHttpClient(HelpActivity.this), url);
			if (result.equals(MyHttpClient.ERROR_CONNECT)) {
				Log.d("NoticeActivity", "New Work Conneted Failed");
				myHandler.obtainMessage(-404).sendToTarget();
			} else {
				try {
					JSONObject jRoot = new JSONObject(result);
					JSONArray jsonArray = jRoot.getJSONObject("artpage").getJSONArray("result");
					for (int ii = 0; ii < jsonArray.length(); ii++) {
						JSONObject valRoot = (JSONObject) jsonArray.get(ii);
						helps.add(new Help(valRoot.getString("name"),valRoot.getString("id")));
					}
					myHandler.obtainMessage(0,helps).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					myHandler.obtainMessage(1,helps).sendToTarget();
				}
			}
		}
	};

}
