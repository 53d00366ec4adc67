/*
 * Keeps the clear icon in step with the text after each edit: removed when the field becomes
 * empty, added when it has text. This applies only to an enabled, focusable, unmasked field.
 */
package com.talrinor.payments.widget.input;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
	final WYPInput owner;

	InputTextWatcher(WYPInput wypInput) {
		this.owner = wypInput;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// When any condition fails, the drawables are left unchanged; masked fields lose the icon
		// in showMasked instead.
		if ((this.owner.isEnabled()) && (this.owner.isFocusable())
				&& (this.owner.masked == false)) {
			if ((s == null) || (s.length() == 0)) {
				this.owner.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			} else if (this.owner.getCompoundDrawables()[2] == null) {
				this.owner.setCompoundDrawablesWithIntrinsicBounds(null, null,
						this.owner.clearIcon, null);
			}

		}

	}

	@Override
	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s,
			int start, int before, int count) {

	}
}
