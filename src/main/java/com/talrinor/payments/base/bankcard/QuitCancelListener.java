/*
 * Cancel button of the quit dialog: it only closes the dialog, leaving the payment flow running.
 */
package com.talrinor.payments.base.bankcard;

import android.view.View;

final class QuitCancelListener
	implements View.OnClickListener
{
	final QuitDialog quitDialog;

	QuitCancelListener(QuitDialog quitDialog)
	{
		this.quitDialog = quitDialog;
	}

	@Override
	public final void onClick(View v)
	{
		this.quitDialog.dismiss();
	}
}
