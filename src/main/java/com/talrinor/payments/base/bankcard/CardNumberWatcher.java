/*
 * Reruns bank detection after every change to the card number and switches between the bank tip
 * and the select-bank button. With ten or more digits, the first ten are looked up by BIN: a match
 * shows the tip, while no match shows the button with any bank picked earlier. Below ten digits
 * both views are hidden and any bank choice is cleared. The Next button is rechecked in every
 * case.
 */
package com.talrinor.payments.base.bankcard;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CardNumberWatcher
	implements TextWatcher
{
	final CardNumberFragment cardNumberFragment;

	CardNumberWatcher(CardNumberFragment cardNumberFragment)
	{
		this.cardNumberFragment = cardNumberFragment;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		String cardNumber = this.cardNumberFragment.cardNumberInput.getTextValue();
		PayData payData = (PayData) this.cardNumberFragment.uiData;
		if ((cardNumber != null) && (cardNumber.length() >= 10))
		{
			// Only the first ten digits are looked up; for example "12345678901234" becomes
			// "1234567890", and shorter prefixes are tried from there.
			String cardPrefix = cardNumber.substring(0, 10);
			payData.bankInfo = CardNumberFragment.findBinInfo(cardPrefix, payData.bankMap);
			if (payData.bankInfo != null)
			{
				// A BIN match overrides a bank picked manually earlier.
				payData.selectedBank = null;
				this.cardNumberFragment.bankTipText.setText(CardNumberFragment.buildBankLabel(this.cardNumberFragment, payData.bankInfo.bankName, payData.bankInfo.bankCardType));
				this.cardNumberFragment.bankTipText.setVisibility(View.VISIBLE);
				this.cardNumberFragment.selectBankButton.setVisibility(View.GONE);
			}
			else if (payData.selectedBank != null)
			{
				// With no BIN match, a bank picked earlier is kept and shown on the button.
				payData.bankInfo = null;
				this.cardNumberFragment.selectBankButton.setText(CardNumberFragment.buildBankLabel(this.cardNumberFragment, payData.selectedBank.bankName, payData.selectedBank.bankCardType));
				this.cardNumberFragment.bankTipText.setVisibility(View.GONE);
				this.cardNumberFragment.selectBankButton.setVisibility(View.VISIBLE);
			}
			else
			{
				payData.bankInfo = null;
				payData.selectedBank = null;
				this.cardNumberFragment.bankTipText.setVisibility(View.GONE);
				this.cardNumberFragment.selectBankButton.setVisibility(View.VISIBLE);
				this.cardNumberFragment.selectBankButton.setText("");
			}
		}
		else if ((cardNumber != null) && (cardNumber.length() < 10))
		{
			payData.bankInfo = null;
			payData.selectedBank = null;
			this.cardNumberFragment.bankTipText.setVisibility(View.GONE);
			this.cardNumberFragment.selectBankButton.setVisibility(View.GONE);
			this.cardNumberFragment.selectBankButton.setText("");
		}
		CardNumberFragment.updateNextButton(this.cardNumberFragment);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
