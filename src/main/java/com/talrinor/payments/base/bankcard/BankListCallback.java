/*
 * Handles the reply to the supported-bank request started by SelectBankClickListener. On success
 * it stores the list in the shared PayData and shows the bank picker dialog. On failure it toasts
 * the server message if there is one. When the request finishes it hides the progress indicator.
 */
package com.talrinor.payments.base.bankcard;

import android.text.TextUtils;

import com.talrinor.payments.base.ResultCallback;
import com.talrinor.payments.widget.WYPToast;

import java.util.List;

final class BankListCallback extends ResultCallback
{
	final SelectBankClickListener selectBankListener;
	private final PayData payData;

	BankListCallback(SelectBankClickListener selectBankListener, PayData payData)
	{
		this.selectBankListener = selectBankListener;
		this.payData = payData;
	}

	@Override
	protected final void handleFailure(int errorCode, String errorMessage)
	{
		if (!TextUtils.isEmpty(errorMessage))
			WYPToast.createTextToast(errorMessage).show();
	}

	@Override
	protected final void handleFinish()
	{
		// Closes the progress that SelectBankClickListener showed before it sent the request.
		this.selectBankListener.cardNumberFragment.dismissProgress();
	}

	@Override
	protected final void handleSuccess(Object result)
	{
		// Caching the list here lets later select-bank clicks open the dialog without another
		// request.
		this.payData.bankCardList = (List)result;
		if (this.payData.bankCardList != null)
		{
			// The dialog is built only once and then reused, so a list fetched later is not passed
			// to an existing dialog.
			if (this.selectBankListener.cardNumberFragment.bankListDialog == null)
			{
				this.selectBankListener.cardNumberFragment.bankListDialog = new BankListDialog(this.selectBankListener.cardNumberFragment.activity, this.payData.bankCardList);
				this.selectBankListener.cardNumberFragment.bankListDialog.setListener(this.selectBankListener.cardNumberFragment.bankSelectCallback);
			}
			this.selectBankListener.cardNumberFragment.bankListDialog.show();
		}
	}
}
