/*
 * Handles the reply to the card submit sent by CardInfoSubmitListener. On success it stores the
 * SMS prompt with the masked mobile number in PayData and opens the SMS verification screen. On
 * failure it toasts the server message. When the request finishes it re-enables submit and hides
 * progress.
 */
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

	SmsCodeRequestCallback(CardInfoSubmitListener submitListener, PayData payState, String cardHolderPhone)
	{
		this.submitListener = submitListener;
		this.payState = payState;
		this.cardHolderPhone = cardHolderPhone;
	}

	@Override
	protected final void handleFailure(int errorCode, String errorMessage)
	{
		if (!TextUtils.isEmpty(errorMessage))
			WYPToast.createTextToast(errorMessage).show();
	}

	@Override
	protected final void handleFinish()
	{
		this.submitListener.cardInfoFragment.submitButton.setEnabled(true);
		this.submitListener.cardInfoFragment.dismissProgress();
	}

	@Override
	protected final void handleSuccess(Object result)
	{
		// orderToken carries the prompt text, which SmsVerifyFragment shows as its message.
		this.payState.orderToken = this.submitListener.cardInfoFragment.getString(R.string.wyp_unloggedin_sms_tip, new Object[]{SmsParser.maskMobile(this.cardHolderPhone)});
		this.submitListener.cardInfoFragment.activity.startFragment(new SmsVerifyFragment());
	}
}
