/*
 * Last step of the card flow. It shows the SMS prompt from PayData.orderToken, starts the
 * countdown on first creation and ties the submit button to the code field. While the screen is
 * resumed, incoming SMS broadcasts reach SmsReceiver, which hands them to SmsCodeReceiver. The
 * receiver is registered in onResume and removed in onPause.
 */
package com.talrinor.payments.base.bankcard;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrinor.payments.R;
import com.talrinor.payments.base.BaseFragment;
import com.talrinor.payments.pay.SmsReceiver;
import com.talrinor.payments.widget.WYPSMSCheck;
import com.talrinor.payments.widget.button.WYPButton;

public class SmsVerifyFragment extends BaseFragment
{
	WYPSMSCheck smsCheckView = null;

	WYPButton submitButton = null;

	SmsReceiver smsReceiver = null;
	private View.OnClickListener submitClickListener = new ConfirmClickListener(this);

	private View.OnClickListener smsSubmitListener = new SubmitClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		PayData payData = (PayData) this.uiData;
		View view = inflater.inflate(R.layout.wyp_nologin_confirm_fragment, container, false);
		this.smsCheckView = ((WYPSMSCheck) view.findViewById(R.id.wyp_sms_verify));
		this.smsCheckView.setMessage(payData.orderToken);
		this.smsCheckView.setOnClickListener(this.submitClickListener);
		// The countdown starts only on first creation, so a recreated view does not restart it.
		if (savedInstanceState == null)
			this.smsCheckView.startCountDown();
		this.submitButton = ((WYPButton) view.findViewById(R.id.wyp_btn_submit));
		this.submitButton.watch(this.smsCheckView.getCheckCodeEdit());
		this.submitButton.setOnClickListener(this.smsSubmitListener);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Priority 1000 orders this receiver ahead of lower-priority receivers of the ordered SMS
		// broadcast.
		filter.setPriority(1000);
		// A new receiver is created on each resume, and onPause unregisters the current one,
		// keeping the two calls paired.
		this.smsReceiver = new SmsReceiver(new SmsCodeReceiver(this));
		this.activity.registerReceiver(this.smsReceiver, filter);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (this.smsReceiver != null)
			this.activity.unregisterReceiver(this.smsReceiver);
	}
}
