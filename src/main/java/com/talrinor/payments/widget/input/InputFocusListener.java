/*
 * Shows the owner's clear icon on the right while the field is enabled, focused and not empty.
 * Otherwise, including on focus loss, it removes every compound drawable.
 */
package com.talrinor.payments.widget.input;

import android.text.TextUtils;
import android.view.View;

final class InputFocusListener implements View.OnFocusChangeListener {
	final WYPInput owner;

	InputFocusListener(WYPInput wypInput) {
		this.owner = wypInput;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if ((this.owner.isEnabled()) && (hasFocus)
				&& (!TextUtils.isEmpty(this.owner.getText()))) {
			// Index 2 is the right drawable. It is set only when absent, and setting it also drops
			// any left, top or bottom drawable.
			if (this.owner.getCompoundDrawables()[2] == null) {
				this.owner.setCompoundDrawablesWithIntrinsicBounds(null, null,
						this.owner.clearIcon, null);
			}
		} else {
			this.owner.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		}
	}
}
