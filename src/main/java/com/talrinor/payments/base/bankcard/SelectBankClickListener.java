/*
 * Handles the select-bank button. If the supported-bank list is already in PayData, it shows the
 * bank dialog, building it on first use. Otherwise it shows progress and requests the list for the
 * merchant, and BankListCallback stores the reply and opens the dialog.
 */
package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.payments.net.action.QuickSupportBankListAction;
import com.talrinor.payments.pay.PaymentCallback;

final class SelectBankClickListener
	implements View.OnClickListener
{
	final CardNumberFragment cardNumberFragment;

	SelectBankClickListener(CardNumberFragment cardNumberFragment)
	{
		this.cardNumberFragment = cardNumberFragment;
	}

	@Override
	public final void onClick(View v)
	{
		PayData payData = (PayData)this.cardNumberFragment.uiData;
		if (payData.bankCardList != null)
		{
			if (this.cardNumberFragment.bankListDialog == null)
			{
				this.cardNumberFragment.bankListDialog = new BankListDialog(this.cardNumberFragment.activity, payData.bankCardList);
				this.cardNumberFragment.bankListDialog.setListener(this.cardNumberFragment.bankSelectCallback);
			}
			this.cardNumberFragment.bankListDialog.show();
		}
		else if (this.cardNumberFragment.showNetProgress())
		{
			String merchantNum = payData.payInfo.merchantNum;
			BankListCallback callback = new BankListCallback(this, payData);
			QuickSupportBankListAction action = new QuickSupportBankListAction();
			action.merchantNum = merchantNum;
			this.cardNumberFragment.payManager.client.execute(action, new PaymentCallback(callback));
		}
	}
}
