/*
 * Closes the bank list dialog; BankListDialog attaches it to the cancel view.
 */
package com.talrinor.payments.base.bankcard;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final BankListDialog dialog;

    DismissClickListener(BankListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
