/*
 * Confirm button of the quit dialog. It closes the dialog, then finishes the host activity with
 * WYPay.RESPONSE_CANCEL and the localized pay-cancelled message.
 */
package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.payments.R;
import com.talrinor.payments.WYPay;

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
		this.quitDialog.payHost.finish(WYPay.RESPONSE_CANCEL, this.quitDialog.payHost.getString(R.string.wyp_unloggedin_pay_cancel));
	}
}
