/*
 * Shows one loan item's details, identified by the "item_id" extra, and lets the user start an
 * investment, open the detail page or the investment records, or estimate earnings in a calculator
 * dialog. Each onStart and each refresh tap fetch the detail on a background executor, and
 * initData fills the views from the result. A Timer thread decrements the shared seconds field
 * once per second and posts the formatted countdown to MyHandler, which updates the label on the
 * main thread. A separate thread animates the progress bar through the same handler. The timer is
 * cancelled in onPause and before a refresh, so each reload starts exactly one new countdown.
 */
package com.sollenor.yitongjin.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.ItemDetail;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.service.GetLoanItemDetailService;
import com.sollenor.yitongjin.util.ExceptionHelper;
import com.sollenor.yitongjin.view.common.dialog.SimpleDialog;
import com.sollenor.yitongjin.view.common.pager.MyDialog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LoanItemDetailActivity extends BaseActivity {
	
	private String noimgContent;
	/**
	 * Seconds left until the item's end time. getRemainTime sets it, the timer thread decrements
	 * it, and MyHandler reads it to decide when the countdown is over.
	 */
	private long seconds;
	private static String timeEnd ="已结束";
	private String itemid;
	/**
	 * Investment limits copied from the detail in initData and passed to InvestActivity as "min"
	 * and "max".
	 */
	private double investleast;
	private double investmost;
	
	/**
	 * Stays null until the first load succeeds; the invest button and the calculator both read it.
	 */
	private ItemDetail resp;
	
	/**
	 * Created during activity construction on the main thread, so the messages it handles run on
	 * the UI thread.
	 */
	MyHandler myHandler = new MyHandler(this);
	private Timer timer;
	private TimerTask timerTask;
	
	// 5: countdown tick, 10: progress bar step
	private static class MyHandler extends Handler {
		/**
		 * A weak reference, so messages still queued from the timer or the progress thread do not
		 * keep a finished activity alive; they are dropped once it has been collected.
		 */
		private final WeakReference<LoanItemDetailActivity> mTarget;
		public MyHandler(LoanItemDetailActivity loanItemDetailActivity) {
			mTarget = new WeakReference<LoanItemDetailActivity>(loanItemDetailActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoanItemDetailActivity target = mTarget.get();
			if(target != null) {
				switch (msg.what) {
				case 5:
					String result = (String) msg.obj;
					// The end test uses the seconds field rather than the message text, so the
					// tick that reaches zero shows the end text and stops the timer instead of
					// showing an all-zero countdown.
					if(target.seconds<=0){
						target.returnday.setText(timeEnd);
						if(target.timer != null){
							target.timer.cancel();
						}
					}else{
						target.returnday.setText(result);
					}
					break;
				case 10:
					String p = (String) msg.obj;
					// The step travels as a string and is parsed back to an int here.
					target.loanProgressBar.setProgress(Integer.parseInt(p));
					break;
				case -1:
					MyDialog.showAlertDialog(target, "请求失败，请稍后再试");
					break;
				case -404:
					MyDialog.showConNetDialog(target);
					break;
				default:
					Log.e("AboutUsActivity", "DownLoad Failed");
					break;
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loan_item_detail);
		
		ViewUtils.inject(this);
		// Only an empty string triggers the alert; a missing extra leaves itemid null and passes
		// this check.
		itemid = getIntent().getStringExtra("item_id");
		if("".equals(itemid)){
			alertAndExit("无效的借款编号！");
		}
		findViews();
        
	}
	
	@OnClick({R.id.invest_btn,R.id.rl_detail,R.id.rl_danger,R.id.rl_record,R.id.invest_cal_btn}) 
	public void onclickevent(View v){
		switch (v.getId()) {
		// Use codes "6" and "5" both open InvestStudentActivity, with the code passed as "flag".
		// Every other code opens InvestActivity with the min, max and remaining-amount limits.
		case R.id.invest_btn:
			if(resp!=null){
				if(resp.getUse().equals("6")){
					Intent intent =new Intent();
					intent.setClass(LoanItemDetailActivity.this, InvestStudentActivity.class);
					intent.putExtra("flag", "6");
					Bundle bd = new Bundle();
					bd.putSerializable("baseId", itemid);
					bd.putSerializable("resp", resp);
					intent.putExtras(bd);
					startActivityAfterLogin(intent);
					
				}else if(resp.getUse().equals("5")){
					Intent intent =new Intent();
					intent.setClass(LoanItemDetailActivity.this, InvestStudentActivity.class);
					intent.putExtra("flag", "5");
					Bundle bd = new Bundle();
					bd.putSerializable("baseId", itemid);
					bd.putSerializable("resp", resp);
					intent.putExtras(bd);
					startActivityAfterLogin(intent);
				}else{
					Bundle bd = new Bundle();
					bd.putSerializable("baseId", itemid);
					bd.putSerializable("resp", resp);
					Intent intent = new Intent();
					intent.putExtra("min", investleast);
					intent.putExtra("max", investmost);
					// A null remaining amount is treated as 0 before it is parsed.
					intent.putExtra("remain",Double.parseDouble((resp.getLremmoney()==null?"0":resp.getLremmoney())));
					intent.putExtras(bd);
					intent.setClass(LoanItemDetailActivity.this, InvestActivity.class);
					startActivityAfterLogin(intent);
				}
				
			}else{
				onError("连接服务器超时，请重新刷新");
			}
			break;
		case R.id.rl_detail:
			Intent detailIntent = new Intent(LoanItemDetailActivity.this,HtmlPostActivity.class);
			detailIntent.putExtra("url", "https://www.lender.example/app/borrow/detailDescription.html");
			// The session's token is sent as userId in the parameter string that goes with the
			// detail page.
			String userid = getApplicationContext().getSession().get("tokenid");
			detailIntent.putExtra("param", "id="+itemid+"&userId="+userid);
			detailIntent.putExtra("title", "项目详情");
			startActivity(detailIntent);
			break;
		case R.id.rl_record:
			// Compares against the count text that initData sets from getRecordSize.
			if("0".equals(recordCount.getText().toString())){
				Toast.makeText(LoanItemDetailActivity.this, "暂无投资记录", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(LoanItemDetailActivity.this,InvestRecordActivity.class);
				intent.putExtra("baseId", itemid);
				startActivity(intent);
			}
			break;
		case R.id.invest_cal_btn:
			openCalculator();
			break;
		default:
			break;
		}
		
	}
	
	
	
	/**
	 * These fields are filled by ViewUtils.inject in onCreate, which has to run before findViews
	 * or any other view access.
	 */
	@ViewInject(R.id.title) private TitleView mTitle;
	
	@ViewInject(R.id.period) private TextView vPeriod;
	@ViewInject(R.id.invest_balance) private TextView vRestbalance;
	@ViewInject(R.id.invest_cal_btn) private TextView vInvestCalButton;
	@ViewInject(R.id.invest_btn) private TextView vInvestButton;
	@ViewInject(R.id.year_rate) private TextView vYearRate;
	@ViewInject(R.id.rl_detail) private RelativeLayout detailproinfo;
	@ViewInject(R.id.rl_danger) private RelativeLayout detaildanger;
	@ViewInject(R.id.rl_record) private RelativeLayout detailbuyinfo;
	@ViewInject(R.id.detail_progress) private TextView detailprogress;
	@ViewInject(R.id.detail_rongzinum_num) private TextView detailrongzinum;
	@ViewInject(R.id.detail_returnday_value) private TextView returnday;
	@ViewInject(R.id.trust_level) private TextView trustLevel;
	@ViewInject(R.id.loanProgressBar) private ProgressBar loanProgressBar;
	@ViewInject(R.id.repay_type) private TextView repayType;
	@ViewInject(R.id.record_count) private TextView recordCount;
	@ViewInject(R.id.valuedate) private TextView valuedate;

	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The detail reloads every time the screen becomes visible, so values such as the
		// remaining amount are current after returning from another screen.
		loadLoanItemDetail();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void findViews() {
	    initTitle();
	}
	
	/**
	 * The calculator dialog and its views are built on first use and then reused.
	 */
	private Dialog calculateDlg;
	private Window calculateWindow;
	private EditText et_buy;
	private TextView btnCalculate;
	private TextView btnCalCancel;
	private EditText et_day;
	private TextView pro_will_earn;

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the countdown while the screen is hidden; the reload in onStart starts a new one.
		// timerTask is always created together with timer, so checking timer alone covers both.
		if(timer != null){
			timer.cancel();
			timer = null;
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (calculateDlg != null) {
			calculateDlg.dismiss();
		}
	}

	private void openCalculator() {
		// A null window means the dialog has not been built yet. Later calls only clear the inputs
		// and show the existing dialog again.
		if (calculateWindow == null) {
			calculateDlg = new Dialog(LoanItemDetailActivity.this);
			calculateDlg.show();
			calculateWindow = calculateDlg.getWindow();
			calculateWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			calculateWindow.setContentView(R.layout.alert_dialog_calculator);
			btnCalCancel = (TextView) calculateWindow
					.findViewById(R.id.cancel);
			btnCalculate = (TextView) calculateWindow
					.findViewById(R.id.calculate);
			et_buy = (EditText) calculateWindow.findViewById(R.id.et_buy);
			et_day = (EditText) calculateWindow.findViewById(R.id.et_day);
			
			pro_will_earn = (TextView) calculateWindow.findViewById(R.id.pro_will_earn);
			

			btnCalCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// hide rather than dismiss, so the dialog can be reused; onDestroy dismisses
					// it.
					calculateDlg.hide();
				}
			});
			btnCalculate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(et_buy.getText()!=null && !"".equals(et_buy.getText().toString().trim())){
						if(et_day.getText()!=null&&!"".equals(et_day.getText().toString().trim())){
							try{
								DecimalFormat df = new DecimalFormat("0.00");
								double m = Double.parseDouble(et_buy.getText().toString());
								double d = Double.parseDouble(et_day.getText().toString());
								// Simple interest: amount × days / 365 × annual rate / 100. For
								// example, 10000 for 30 days at a rate of 12 gives
								// 10000×30/365×0.12 = 98.63. Non-numeric input throws and shows
								// the error toast instead.
								String result = df.format(m*d/1.0/365.0*resp.getLrate()/100.0);
								pro_will_earn.setText(result);
							}catch(Exception e){
								onError("含非法字符");
							}
						}else{
							onError("请输入购买天数");
						}
					}else{
						onError("请输入购买金额");
					}
				}
			});
		} else {
			et_buy.setText("");
			et_day.setText("");
			pro_will_earn.setText("0.00");
			calculateDlg.show();
		}
	}

	private void onError(String msg) {
		Toast.makeText(LoanItemDetailActivity.this, msg, Toast.LENGTH_SHORT)
				.show();
	}
	
	private void initTitle() {
		mTitle.setTitleColor();
        mTitle.setLeftButton(R.id.back_btn, new TitleView.OnLeftButtonClickListener(){
            @Override
            public void onClick(View button) {
            	finish();
            }
        });
        mTitle.hideRightButton();
        mTitle.setRTextContent(R.string.detail_refresh);
        mTitle.setRText(new TitleView.OnRTextClickListener(){
        	@Override
            public void onClick(View text) {
        		// Cancels the current countdown first, because initData starts a new timer and the
        		// old one would otherwise keep ticking the same seconds field. The toast appears
        		// right away, before the reload has finished.
        		if(timer != null){
        			timer.cancel();
        			timer = null;
        			timerTask.cancel();
        			timerTask = null;
        		}
        		loadLoanItemDetail();
        		Toast.makeText(LoanItemDetailActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
            }
        });
        
    }
	
	
	private void loadLoanItemDetail() {
		new AsyncTask<String, Void, ItemDetail>(){
			@Override
			protected ItemDetail doInBackground(String... params) {
				ItemDetail detail = null;
				try {
					GetLoanItemDetailService service = new GetLoanItemDetailService(LoanItemDetailActivity.this.getApplicationContext());
					service.setId(itemid);
					detail = service.execute();
				} catch (Exception e) {
					Log.w(G.tag("Smith"), ExceptionHelper.stackTraceToString(e));
				}
				return detail;
			}
			@Override
			protected void onPostExecute(ItemDetail result) {
				if(result != null){
					initData(result);
				}
			}
		}.executeOnExecutor(getApplicationContext().getServiceTaskExecutor(), new String[]{itemid});
	}
	
	@SuppressLint("ResourceAsColor")
	private void initData(final ItemDetail resp) {
    	// Keeps the detail for the invest button and the calculator.
    	this.resp = resp;
		mTitle.setTitle(resp.getLtitle());
		
        vYearRate.setText(resp.getLrate() + "%");
        vPeriod.setText(String.valueOf(resp.getLtimelimit()) + resp.getLtimelimitflag());
        detailrongzinum.setText(resp.getLaccount()+"");
        
        vRestbalance.setText(resp.getLremmoney()+"");
        // When the flag is set, getLtimeRemain is an end timestamp and drives the countdown.
        // Otherwise its text is shown as-is on both the label and the button.
        if(resp.isLtimeRemainFlag()){
        	vInvestButton.setText("立即购买");
        	returnday.setText(getRemainTime(resp.getLtimeRemain()));
        	preparedTimeCounter();
        }else{
        	returnday.setText(resp.getLtimeRemain());
        	vInvestButton.setText(resp.getLtimeRemain());
        }
        
        investleast = resp.getLmountLeast();
        investmost = resp.getLmountMost();
        // getLprogress is a fraction. For example, 0.456 displays as "45.60%" and rounds to 46 bar
        // steps.
        final double progress = resp.getLprogress()*100;
        String strprogress = String.format("%.2f", progress);
        detailprogress.setText(strprogress+"%");
        final int p = (int) Math.round(progress);
        
        // animate the progress bar one step at a time
        new Thread(new Runnable(){
			@Override
			public void run() {
				// Posts steps 1 through p at 20 ms intervals, so 46 steps take about 0.9 s.
				for(int i = 0; i < p; i++){
    				myHandler.obtainMessage(10,String.valueOf(i+1)).sendToTarget();
    				try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    			}
    		}
        }).start();
        
        // Only progress of exactly 100 disables buying. Below that, the button is enabled only
        // while the countdown flag is set.
        if(progress == 100){
        	vInvestButton.setClickable(false);
        	vInvestButton.setBackgroundResource(R.drawable.detail_btn_nobuy);
        }else{
        	if(resp.isLtimeRemainFlag()){
        		vInvestButton.setClickable(true);
        		vInvestButton.setBackgroundResource(R.drawable.detail_btn_buy);
        	}else{
            	vInvestButton.setClickable(false);
            	vInvestButton.setBackgroundResource(R.drawable.detail_btn_nobuy);
        	}
        }
        repayType.setText(resp.getLtype());
        recordCount.setText(resp.getRecordSize());
        
        noimgContent = resp.getNoimgContent();
        valuedate.setText(resp.getValuedate());
        trustLevel.setText(resp.getTrustLevel());
        
    }
	
    /**
     * Parses the end time in the device's default time zone and subtracts the current time. A
     * parse failure is printed and leaves seconds at its previous value, which is then formatted.
     */
    private String getRemainTime(String time){
    	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Calendar c = Calendar.getInstance();
    	try {
    		seconds = (sf.parse(time).getTime() - c.getTimeInMillis())/1000;
    		if(seconds <= 0){
    			return timeEnd;
    		}
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return updateRemainTime();
    }
    
    /**
     * Splits seconds into days, hours, minutes and seconds, padding each to two digits. For
     * example, 183845 s gives 2 days (172800), 3 hours (10800), 4 minutes (240) and 5 s, shown as
     * "02天03小时04分05秒".
     */
    private String updateRemainTime(){
    	long between = seconds;
    	int d = (int) (between/(24*3600));
    	between = Math.round(between) - d*24*3600;
    	int h = (int) (between/3600);
    	between = Math.round(between) - h*3600;
    	int m = (int) (between/60);
    	int s = Math.round(Math.round(between) - m*60);
    	String dd = d<10 ? "0" + d : String.valueOf(d);
    	String hh = h<10 ? "0" + h : String.valueOf(h);
    	String mm = m<10 ? "0" + m : String.valueOf(m);
    	String ss = s<10 ? "0" + s : String.valueOf(s);
    	return dd + "天" + hh + "小时" + mm + "分" + ss + "秒";
    }
    
    
    /**
     * The first tick runs after one second and then every second on the Timer's thread. Callers
     * cancel any previous timer before calling this.
     */
    private void preparedTimeCounter(){
		timer = new Timer();
		timerTask = new TimerTask(){
			@Override
             public void run() {
				 seconds--;
				 myHandler.obtainMessage(5,updateRemainTime()).sendToTarget();
             }
         };
         timer.schedule(timerTask, 1000, 1000);
    }
    
    /**
     * Shows the message in a dialog whose button closes both the dialog and the activity.
     */
    private void alertAndExit(String msg) {
		SimpleDialog.alert(LoanItemDetailActivity.this, "错误", msg, "返回", new SimpleDialog.OnOkClickListener(){
			@Override
			public void onClick(AlertDialog dlg) {
				dlg.cancel();
				finish();
			}
		});
	}
    
}
