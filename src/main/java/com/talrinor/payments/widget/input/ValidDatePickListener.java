/*
 * Writes the date string chosen in the dialog into the owning input as its text, unchanged.
 */
package com.talrinor.payments.widget.input;

import com.talrinor.payments.widget.dialog.OnDateSelectedListener;

/**
 * 把选择框选定的有效期（MM/YY）填入输入框。
 */
final class ValidDatePickListener implements OnDateSelectedListener {

	final WYPValidDateInput owner;

	ValidDatePickListener(WYPValidDateInput input) {
		this.owner = input;
	}

	@Override
	public final void onDateSelected(String date) {
		owner.setText(date);
	}
}
