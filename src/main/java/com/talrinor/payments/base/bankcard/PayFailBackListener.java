/*
 * Back button handler on the failure screen. It finishes the host activity with
 * WYPay.RESPONSE_ERROR and the localized pay-failed message, so the caller receives an error
 * result.
 */
package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.payments.R;
import com.talrinor.payments.WYPay;

final class PayFailBackListener
	implements View.OnClickListener
{
	final PayFailFragment payFailFragment;

	PayFailBackListener(PayFailFragment payFailFragment)
	{
		this.payFailFragment = payFailFragment;
	}

	@Override
	public final void onClick(View v)
	{
		this.payFailFragment.activity.finish(WYPay.RESPONSE_ERROR, this.payFailFragment.activity.getString(R.string.wyp_unloggedin_pay_fail));
	}
}
