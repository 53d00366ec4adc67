/*
 * Records a bank picked in the dialog into PayData and shows it as the select-bank button label.
 * It then rechecks whether the Next button may be enabled, since a known bank is one of that
 * button's conditions.
 */
package com.talrinor.payments.base.bankcard;

import com.talrinor.payments.bankcard.BankCardBrief;

final class BankSelectedCallback
	implements BankSelectListener
{
	final CardNumberFragment cardNumberFragment;

	BankSelectedCallback(CardNumberFragment cardNumberFragment)
	{
		this.cardNumberFragment = cardNumberFragment;
	}

	@Override
	public final void onBankSelected(BankCardBrief bank)
	{
		((PayData)this.cardNumberFragment.uiData).selectedBank = bank;
		this.cardNumberFragment.selectBankButton.setText(CardNumberFragment.buildBankLabel(this.cardNumberFragment, bank.bankName, bank.bankCardType));
		CardNumberFragment.updateNextButton(this.cardNumberFragment);
	}
}
