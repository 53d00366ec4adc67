/*
 * Edits or creates a postal address. An Address passed as the "address" extra selects edit mode
 * and fills the form; without it the form starts empty. Tapping update checks that all five fields
 * are non-blank and then posts them on a worker thread. A reply with an addressId returns
 * RESULT_OK carrying "addrId". A connection failure or any exception is sent to MyHandler, which
 * shows a dialog.
 */
package com.sollenor.yitongjin.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.Address;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.view.common.pager.MyDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyAddrActivity extends BaseActivity {
	
	@ViewInject(R.id.title)
	private TitleView mTitle;
	@ViewInject(R.id.name)
	private EditText name;
	@ViewInject(R.id.addr)
	private EditText addr;
	@ViewInject(R.id.addr_detail)
	private EditText detail;
	@ViewInject(R.id.stamp)
	private EditText stamp;
	@ViewInject(R.id.phone)
	private EditText phone;
	
	private Address address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addr);
		ViewUtils.inject(this);
		
		initTitle();
		setContext();
	}
	
	private void initTitle(){
		// The Address is read here, so setContext must run after initTitle; a null extra means
		// create mode.
		address = (Address)getIntent().getSerializableExtra("address");
		mTitle.setTitle(address == null ? R.string.add_addr : R.string.alert_addr );
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.back_btn, new TitleView.OnLeftButtonClickListener(){

			@Override
			public void onClick(View button) {
				// Leaving through back always reports RESULT_CANCELED to the caller.
				setResult(RESULT_CANCELED);
				finish();
					
			}
			
		});
	   
	}
	
	private void setContext(){
		if(address != null){
			name.setText(address.getName());
			addr.setText(address.getAddr());
			detail.setText(address.getAddrDetail());
			stamp.setText(address.getStamp());
			phone.setText(address.getPhone());
		}
	}
	
	private MyHandler myHandler = new MyHandler(this);
	private static class MyHandler extends Handler {
		private final WeakReference<MyAddrActivity> mTarget;
		public MyHandler(MyAddrActivity myAddrActivity) {
			mTarget = new WeakReference<MyAddrActivity>(myAddrActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyAddrActivity target = mTarget.get();
			if(null != target){
				switch (msg.what) {
				// -404 means the connection failed; 11 means any other failure. The update
				// runnable sends 11 without an obj, so error is null and only the generic alert
				// shows.
				case -404:
					MyDialog.showConNetDialog(target);
					break;
				case 11:
					String error = (String) msg.obj;
					if(error != null && !"".equals(error)){
						MyDialog.showAlertDialog(target, error);
					}
					MyDialog.showAlertDialog(target, "更新地址失败，请稍后再试");
					break;
				}
			}
		}
	}
	
	@OnClick({R.id.update})
	private void clickevent(View view){
		switch(view.getId()){
		case R.id.update:
			checkAddr();
			break;
		}
	}
	
	private void checkAddr(){
		// Fields are checked in screen order and only the first blank one gets a toast; text made
		// only of spaces counts as blank.
		if(name.getText().toString() == null || "".equals(name.getText().toString().trim())){
			onError("姓名不能空");
		}else if(addr.getText().toString() == null || "".equals(addr.getText().toString().trim())){
			onError("地区不能空");
		}else if(detail.getText().toString() == null || "".equals(detail.getText().toString().trim())){
			onError("地址详情不能空");
		}else if(stamp.getText().toString() == null || "".equals(stamp.getText().toString().trim())){
			onError("邮编不能空");
		}else if(phone.getText().toString() == null || "".equals(phone.getText().toString().trim())){
			onError("手机号不能空");
		}else{
			// Each valid tap starts its own thread, so repeated taps send repeated requests.
			new Thread(update).start();
		}
	}
	
	private void onError(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	Runnable update = new Runnable() {

		@Override
		public void run() {
			String result = "";
			// The user id is the session "tokenid" that LoginActivity saved from the login reply.
			String userId = getApplicationContext().getSession()
					.get("tokenid");
			String url = "https://www.lending-app.example/app/home/saveAddress.html";
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("toUser_name", 
						name.getText().toString().trim()));
				params.add(new BasicNameValuePair("adress", 
						addr.getText().toString().trim()));
				params.add(new BasicNameValuePair("adress_deatil", 
						detail.getText().toString().trim()));
				params.add(new BasicNameValuePair("post", 
						stamp.getText().toString().trim()));
				params.add(new BasicNameValuePair("phone", 
						phone.getText().toString().trim()));
				params.add(new BasicNameValuePair("userId", userId));
				// The actionType "update" is sent only in edit mode; without it the request stands
				// for a new address.
				if(address != null){
					params.add(new BasicNameValuePair("actionType", 
							"update"));
				}
				result = MyHttpClient.post(MyHttpClient.getHttpClient(MyAddrActivity.this), url,
						"", params);
				Log.d("Reg:", "result:" + result);
				if (result.equals(MyHttpClient.ERROR_CONNECT)) {
					Log.d("FindPwdActivity", "New Work Conneted Failed");
					myHandler.obtainMessage(-404).sendToTarget();
				} else {
					
					// The reply must be JSON with an "addressId" key; otherwise a JSONException
					// lands in the catch below and message 11 is sent.
					JSONObject rootObject = new JSONObject(result);
					String addrId = rootObject.getString("addressId");
					Intent resultIntent = new Intent();
					resultIntent.putExtra("addrId", addrId);
					setResult(RESULT_OK, resultIntent);
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("FindPwdActivity", "Failed To Reg:" + result);
				myHandler.obtainMessage(11).sendToTarget();
			}
		}

	};
}
