package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.payments.R;

final class QuitConfirmListener
	implements View.OnClickListener
{
	final QuitDialog quitDialog;

	QuitConfirmListener(QuitDialog quitDialog)
	{
		this.quitDialog = quitDialog;
	}

	@Override
	public final void onClick(View v)
	{
		this.quitDialog.dismiss();
		this.quitDialog.payHost.finish(-2, this.quitDialog.payHost.getString(R.string.wyp_unloggedin_pay_cancel));
	}
}
