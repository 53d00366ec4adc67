package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.payments.R;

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
		this.payFailFragment.activity.finish(-1, this.payFailFragment.activity.getString(R.string.wyp_unloggedin_pay_fail));
	}
}
