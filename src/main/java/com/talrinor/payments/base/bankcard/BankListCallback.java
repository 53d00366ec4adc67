package com.talrinor.payments.base.bankcard;

import android.text.TextUtils;

import com.talrinor.payments.base.ResultCallback;
import com.talrinor.payments.widget.WYPToast;

import java.util.List;

final class BankListCallback extends ResultCallback
{
	final SelectBankClickListener selectBankListener;
	private final PayData payData;

	BankListCallback(SelectBankClickListener paramSelectBankClickListener, PayData paramPayData)
	{
		this.selectBankListener = paramSelectBankClickListener;
		this.payData = paramPayData;
	}

	@Override
	protected final void handleFailure(int arg1, String paramString)
	{
		if (!TextUtils.isEmpty(paramString))
			WYPToast.createTextToast(paramString).show();
	}

	@Override
	protected final void handleFinish()
	{
		this.selectBankListener.cardNumberFragment.dismissProgress();
	}

	@Override
	protected final void handleSuccess(Object paramObject)
	{
		List localList = (List)paramObject;
		this.payData.bankCardList = localList;
		if (this.payData.bankCardList != null)
		{
			if (this.selectBankListener.cardNumberFragment.bankListDialog == null)
			{
				this.selectBankListener.cardNumberFragment.bankListDialog = new BankListDialog(this.selectBankListener.cardNumberFragment.activity, this.payData.bankCardList);
				this.selectBankListener.cardNumberFragment.bankListDialog.setListener(this.selectBankListener.cardNumberFragment.bankSelectCallback);
			}
			this.selectBankListener.cardNumberFragment.bankListDialog.show();
		}
	}
}
