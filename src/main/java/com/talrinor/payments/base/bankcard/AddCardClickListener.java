package com.talrinor.payments.base.bankcard;

import android.view.View;

final class AddCardClickListener
	implements View.OnClickListener
{
	final CardSelectFragment cardSelectFragment;

	AddCardClickListener(CardSelectFragment paramCardSelectFragment)
	{
		this.cardSelectFragment = paramCardSelectFragment;
	}

	@Override
	public final void onClick(View paramView)
	{
		this.cardSelectFragment.activity.startFragment(new CardNumberFragment());
	}
}
