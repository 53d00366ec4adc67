/*
 * Moves from card number entry to the card details screen. It stores the typed number, bank name,
 * bank code and card type in the shared card record. A bank found by BIN lookup takes priority
 * over one picked in the dialog; if neither is set, the bank fields are left as they were.
 */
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
	public final void onClick(View v)
	{
		PayData payData = (PayData)this.cardNumberFragment.uiData;
		BankCardBinInfo bankInfo = payData.bankInfo;
		BankCardBrief selectedBank = payData.selectedBank;
		BankCardFullInfo cardInfo = payData.cardInfo;
		cardInfo.bankCardNum = this.cardNumberFragment.cardNumberInput.getTextValue();
		if (bankInfo != null)
		{
			cardInfo.bankName = bankInfo.bankName;
			cardInfo.bankCodeEn = bankInfo.bankCodeEn;
			cardInfo.bankCardType = bankInfo.bankCardType;
		}
		else if (selectedBank != null)
		{
			cardInfo.bankName = selectedBank.bankName;
			cardInfo.bankCodeEn = selectedBank.bankCodeEn;
			cardInfo.bankCardType = selectedBank.bankCardType;
		}
		// The next screen reads these values back from PayData.cardInfo.
		this.cardNumberFragment.activity.startFragment(new CardInfoFragment());
	}
}
