package com.talrinor.payments.base.bankcard;

import android.view.View;

final class QuitCancelListener
	implements View.OnClickListener
{
	final QuitDialog quitDialog;

	QuitCancelListener(QuitDialog paramQuitDialog)
	{
		this.quitDialog = paramQuitDialog;
	}

	@Override
	public final void onClick(View paramView)
	{
		this.quitDialog.dismiss();
	}
}
