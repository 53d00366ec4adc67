package com.talrinor.payments.base.bankcard;

import android.text.TextUtils;

import com.talrinor.util.SmsParser;
import com.talrinor.payments.R;
import com.talrinor.payments.base.ResultCallback;
import com.talrinor.payments.widget.WYPToast;

final class SmsCodeRequestCallback extends ResultCallback
{
	final CardInfoSubmitListener submitListener;
	private final PayData payState;
	private final String cardHolderPhone;

	SmsCodeRequestCallback(CardInfoSubmitListener paramCardInfoSubmitListener, PayData paramPayData, String paramString)
	{
		this.submitListener = paramCardInfoSubmitListener;
		this.payState = paramPayData;
		this.cardHolderPhone = paramString;
	}

	@Override
	protected final void handleFailure(int arg1, String paramString)
	{
		if (!TextUtils.isEmpty(paramString))
			WYPToast.createTextToast(paramString).show();
	}

	@Override
	protected final void handleFinish()
	{
		this.submitListener.cardInfoFragment.submitButton.setEnabled(true);
		this.submitListener.cardInfoFragment.dismissProgress();
	}

	@Override
	protected final void handleSuccess(Object paramObject)
	{
		this.payState.orderToken = this.submitListener.cardInfoFragment.getString(R.string.wyp_unloggedin_sms_tip, new Object[]{SmsParser.maskMobile(this.cardHolderPhone)});
		this.submitListener.cardInfoFragment.activity.startFragment(new SmsVerifyFragment());
	}
}
