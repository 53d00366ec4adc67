/*
 * Screen listing the user's investment records. onCreate hides the system title, sets up the title
 * bar, the list and a loading dialog, then starts an AsyncTask on the application's service
 * executor that calls GetMoneyRecordService with the session tokenid. onPostExecute turns the
 * outcome into a message code for MyHandler: 0 when records arrived, 2 when the list is null or
 * empty, and 1 when the response is null, which includes any exception in the background call.
 * MyHandler cancels the loading dialog and then either binds the list or shows an alert.
 */
package com.sollenor.yitongjin.view;

import android.app.AlertDialog;
import android.os.AsyncTask;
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
import com.sollenor.yitongjin.domain.TranscationDetail;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.service.GetMoneyRecordService;
import com.sollenor.yitongjin.util.ExceptionHelper;
import com.sollenor.yitongjin.view.common.pager.MyDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TranscationDetailActivity extends BaseActivity {

	private ListView transcation_list;
	private ArrayList<TranscationDetail> transcation_details = new ArrayList<TranscationDetail>();
	private TranscationDetailAdapter transcationAdapter = null;
	private TitleView mTitle;
	
	private AlertDialog loadDlg;
	
	private MyHandler myHandler = new MyHandler(this);
	
	/**
	 * Row text size passed to the adapter; findViews lowers it to 14 on narrow screens.
	 */
	private float textSize = 16;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//隐藏系统标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_transcation_detail);

		findViews();
		initData();
	}

	private void findViews() {

		initTitle();

		transcation_list = (ListView) findViewById(R.id.transcation_detail_list);
		
		// screenWidth is stored by SplashActivity.getScreenSize, and a missing or non-numeric
		// value makes parseInt throw here. For example, 480 is at most 500, so the title becomes
		// 20sp and rows use 14 instead of 16.
		String width = getApplicationContext().getSession().get("screenWidth");
		if(Integer.parseInt(width) <= 500){
			((TextView)findViewById(R.id.title_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			textSize = 14;
		}
		
		// Shown before loading starts and cancelled by MyHandler whichever result arrives.
		loadDlg = MyDialog.showLoadingDialog(this);

	}

	private void initTitle() {
		mTitle = (TitleView) findViewById(R.id.title);

		mTitle.setTitle(R.string.invest_record_title);
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.back_btn, new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {				
				finish();
			}
		});
	}

	private void initData() {
		loadTramscationDetail();
	}

	private void setContents() {
		transcationAdapter = new TranscationDetailAdapter(this, R.layout.transcation_detail_item,
				transcation_details, textSize);
		// The header is added before setAdapter, which older ListView versions require.
		transcation_list.addHeaderView(getLayoutInflater().inflate(R.layout.transcation_detail_header, null));
		transcation_list.setAdapter(transcationAdapter);
	}
	
	private void loadTramscationDetail() {
		new AsyncTask<String, Void, GetMoneyRecordService.Response>(){

			@Override
			protected GetMoneyRecordService.Response doInBackground(String... params) {
				GetMoneyRecordService.Response response = null;
                try {                      
					GetMoneyRecordService service = new GetMoneyRecordService(getApplicationContext());
					String userTokenid = getApplicationContext().getSession().get("tokenid");					
					service.setTokenid(userTokenid);
					
					// Any exception leaves response null, which onPostExecute reports as code 1.
					response = service.execute();		
                }catch (Exception e) {
                      Log.w(G.tag("Smith"), ExceptionHelper.stackTraceToString(e));
                }
                return response;
			}
			
			@Override
			protected void onPostExecute(GetMoneyRecordService.Response result){
				if(result != null){
					// Replaces the field with the service's list; setContents then hands this same
					// list to the adapter.
					transcation_details = (ArrayList<TranscationDetail>)result.getTransList();		
					if(transcation_details != null && transcation_details.size() > 0){
						myHandler.obtainMessage(0).sendToTarget();
					}else{
						myHandler.obtainMessage(2).sendToTarget();
					}
                }
                else
                {
                	myHandler.obtainMessage(1).sendToTarget();
                }

			}
		}.executeOnExecutor(getApplicationContext().getServiceTaskExecutor());
	}
	
	private static class MyHandler extends Handler {
		
		  private final WeakReference<TranscationDetailActivity> mTarget;

		  public MyHandler(TranscationDetailActivity transcationDetailActivity) {
		     mTarget = new WeakReference<TranscationDetailActivity>(transcationDetailActivity);
		  }

		  @Override
		  public void handleMessage(Message msg) 
		  {
			super.handleMessage(msg);
			TranscationDetailActivity target = mTarget.get();
			  
		     // Skips the update if the activity has been collected or is finishing, so no dialog
		     // is touched on a closing window.
		     if (target != null && !target.isFinishing()) 
			 {
		    	 target.loadDlg.cancel();
		    	 
			     switch(msg.what)
			     {
			     	case 0:
			     	{
			     		target.setContents();
			     		break;
			     	}
			     	case 1:
			     	{
			    		MyDialog.showAlertDialog(target, "获取数据失败");
			     		break;
			     	}
			     	case -404:
			     	{
			    		MyDialog.showConNetDialog(target);
			     		break;
			     	}
			     	case 2:
			     	{
			    		MyDialog.showAlertDialog(target, "没有投标记录");
			     		break;
			     	}
			     }
		     }
		  }
	}
}
