/*
 * Click handler for the saved-card screen. It opens the card number entry screen so the payer can
 * add a new card.
 */
package com.talrinor.payments.base.bankcard;

import android.view.View;

final class AddCardClickListener
	implements View.OnClickListener
{
	final CardSelectFragment cardSelectFragment;

	AddCardClickListener(CardSelectFragment cardSelectFragment)
	{
		this.cardSelectFragment = cardSelectFragment;
	}

	@Override
	public final void onClick(View v)
	{
		this.cardSelectFragment.activity.startFragment(new CardNumberFragment());
	}
}
