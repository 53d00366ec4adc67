package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.payments.bankcard.BankCardBinInfo;
import com.talrinor.payments.bankcard.BankCardBrief;
import com.talrinor.payments.bankcard.BankCardFullInfo;

final class CardNumberNextListener
	implements View.OnClickListener
{
	final CardNumberFragment cardNumberFragment;

	CardNumberNextListener(CardNumberFragment cardNumberFragment)
	{
		this.cardNumberFragment = cardNumberFragment;
	}

	@Override
	public final void onClick(View paramView)
	{
		PayData localPayData = (PayData)this.cardNumberFragment.uiData;
		BankCardBinInfo localBankCardBinInfo = localPayData.bankInfo;
		BankCardBrief localBankCardBrief = localPayData.selectedBank;
		BankCardFullInfo localBankCardFullInfo = localPayData.cardInfo;
		localBankCardFullInfo.bankCardNum = this.cardNumberFragment.cardNumberInput.getTextValue();
		if (localBankCardBinInfo != null)
		{
			localBankCardFullInfo.bankName = localBankCardBinInfo.bankName;
			localBankCardFullInfo.bankCodeEn = localBankCardBinInfo.bankCodeEn;
			localBankCardFullInfo.bankCardType = localBankCardBinInfo.bankCardType;
		}
		else if (localBankCardBrief != null)
		{
			localBankCardFullInfo.bankName = localBankCardBrief.bankName;
			localBankCardFullInfo.bankCodeEn = localBankCardBrief.bankCodeEn;
			localBankCardFullInfo.bankCardType = localBankCardBrief.bankCardType;
		}
		this.cardNumberFragment.activity.startFragment(new CardInfoFragment());
	}
}
