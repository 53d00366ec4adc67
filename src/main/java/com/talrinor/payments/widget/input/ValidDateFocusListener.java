/*
 * Focus listener that opens the owner's date dialog when the field gains focus and ignores focus
 * loss.
 */
package com.talrinor.payments.widget.input;

import android.view.View;

/**
 * 有效期输入框获得焦点时弹出选择框。
 */
final class ValidDateFocusListener implements View.OnFocusChangeListener {

	final WYPValidDateInput owner;

	ValidDateFocusListener(WYPValidDateInput input) {
		this.owner = input;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus)
			owner.dialog.show();
	}
}
