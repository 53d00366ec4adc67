/*
 * Click listener that opens the owner's date dialog each time the valid-date field is tapped.
 */
package com.talrinor.payments.widget.input;

import android.view.View;

/**
 * 点击有效期输入框时弹出选择框。
 */
final class ValidDateClickListener implements View.OnClickListener {

	final WYPValidDateInput owner;

	ValidDateClickListener(WYPValidDateInput input) {
		this.owner = input;
	}

	@Override
	public final void onClick(View view) {
		owner.dialog.show();
	}
}
