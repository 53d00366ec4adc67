package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.payments.net.action.QuickSupportBankListAction;
import com.talrinor.payments.pay.PaymentCallback;
import com.talrinor.payments.pay.PaymentSubmitter;

final class SelectBankClickListener
	implements View.OnClickListener
{
	final CardNumberFragment cardNumberFragment;

	SelectBankClickListener(CardNumberFragment cardNumberFragment)
	{
		this.cardNumberFragment = cardNumberFragment;
	}

	@Override
	public final void onClick(View paramView)
	{
		PayData localPayData = (PayData)this.cardNumberFragment.uiData;
		if (localPayData.bankCardList != null)
		{
			if (this.cardNumberFragment.bankListDialog == null)
			{
				this.cardNumberFragment.bankListDialog = new BankListDialog(this.cardNumberFragment.activity, localPayData.bankCardList);
				this.cardNumberFragment.bankListDialog.setListener(this.cardNumberFragment.bankSelectCallback);
			}
			this.cardNumberFragment.bankListDialog.show();
		}
		else if (this.cardNumberFragment.showNetProgress())
		{
			PaymentSubmitter localPaymentSubmitter = this.cardNumberFragment.payManager;
			String merchantNum = localPayData.payInfo.merchantNum;
			BankListCallback localBankListCallback = new BankListCallback(this, localPayData);
			QuickSupportBankListAction localAction = new QuickSupportBankListAction();
			localAction.merchantNum = merchantNum;
			localPaymentSubmitter.client.execute(localAction, new PaymentCallback(localBankListCallback));
		}
	}
}
