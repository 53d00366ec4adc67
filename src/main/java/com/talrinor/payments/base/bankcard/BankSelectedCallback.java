package com.talrinor.payments.base.bankcard;

import com.talrinor.payments.bankcard.BankCardBrief;

final class BankSelectedCallback
	implements BankSelectListener
{
	final CardNumberFragment cardNumberFragment;

	BankSelectedCallback(CardNumberFragment paramCardNumberFragment)
	{
		this.cardNumberFragment = paramCardNumberFragment;
	}

	@Override
	public final void onBankSelected(BankCardBrief paramBankCardBrief)
	{
		((PayData)this.cardNumberFragment.uiData).selectedBank = paramBankCardBrief;
		this.cardNumberFragment.selectBankButton.setText(CardNumberFragment.buildBankLabel(this.cardNumberFragment, paramBankCardBrief.bankName, paramBankCardBrief.bankCardType));
		CardNumberFragment.updateNextButton(this.cardNumberFragment);
	}
}
