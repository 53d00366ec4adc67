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
	public final void afterTextChanged(Editable paramEditable)
	{
		String str1 = this.cardNumberFragment.cardNumberInput.getTextValue();
		PayData localPayData = (PayData) this.cardNumberFragment.uiData;
		if ((str1 != null) && (str1.length() >= 10))
		{
			String str2 = str1.substring(0, 10);
			localPayData.bankInfo = CardNumberFragment.findBinInfo(str2, localPayData.bankMap);
			if (localPayData.bankInfo != null)
			{
				localPayData.selectedBank = null;
				this.cardNumberFragment.bankTipText.setText(CardNumberFragment.buildBankLabel(this.cardNumberFragment, localPayData.bankInfo.bankName, localPayData.bankInfo.bankCardType));
				this.cardNumberFragment.bankTipText.setVisibility(View.VISIBLE);
				this.cardNumberFragment.selectBankButton.setVisibility(View.GONE);
			}
			else if (localPayData.selectedBank != null)
			{
				localPayData.bankInfo = null;
				this.cardNumberFragment.selectBankButton.setText(CardNumberFragment.buildBankLabel(this.cardNumberFragment, localPayData.selectedBank.bankName, localPayData.selectedBank.bankCardType));
				this.cardNumberFragment.bankTipText.setVisibility(View.GONE);
				this.cardNumberFragment.selectBankButton.setVisibility(View.VISIBLE);
			}
			else
			{
				localPayData.bankInfo = null;
				localPayData.selectedBank = null;
				this.cardNumberFragment.bankTipText.setVisibility(View.GONE);
				this.cardNumberFragment.selectBankButton.setVisibility(View.VISIBLE);
				this.cardNumberFragment.selectBankButton.setText("");
			}
		}
		else if ((str1 != null) && (str1.length() < 10))
		{
			localPayData.bankInfo = null;
			localPayData.selectedBank = null;
			this.cardNumberFragment.bankTipText.setVisibility(View.GONE);
			this.cardNumberFragment.selectBankButton.setVisibility(View.GONE);
			this.cardNumberFragment.selectBankButton.setText("");
		}
		CardNumberFragment.updateNextButton(this.cardNumberFragment);
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
	{
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
	{
	}
}
