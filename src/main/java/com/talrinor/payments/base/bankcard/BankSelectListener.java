/*
 * Receives the bank the user picked in the bank list dialog.
 */
package com.talrinor.payments.base.bankcard;

import com.talrinor.payments.bankcard.BankCardBrief;

public interface BankSelectListener
{
	public void onBankSelected(BankCardBrief bank);
}
