/*
 * Reports the tapped bank to the selection listener as a credit card choice, then dismisses the
 * dialog.
 */
package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.payments.bankcard.BankCardBrief;

final class CreditClickListener implements View.OnClickListener {

    final BankListAdapter adapter;

    CreditClickListener(BankListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        BankCardBrief tempbank = (BankCardBrief) v.getTag();
        // A fresh copy is passed so that a BOTH entry in the list is not turned into CC; only
        // name, code, type and logo are carried over.
        BankCardBrief bank = new BankCardBrief();
        bank.bankName = tempbank.bankName;
        bank.bankCodeEn = tempbank.bankCodeEn;
        bank.bankCardType = "CC";
        bank.bankLogo = tempbank.bankLogo;

        if (this.adapter.listener != null) {
            this.adapter.listener.onBankSelected(bank);
        }
        if (this.adapter.dialog != null) {
            this.adapter.dialog.dismiss();
        }
    }
}
