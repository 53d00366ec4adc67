/*
 * While the owner shows masked text, a delete key wipes the whole field through clear() instead of
 * removing one masked character.
 */
package com.talrinor.payments.widget.input;

import android.view.KeyEvent;
import android.view.View;

final class InputKeyListener implements View.OnKeyListener {
	final WYPInput owner;

	InputKeyListener(WYPInput input) {
		this.owner = input;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if ((this.owner.masked) && (keyCode == KeyEvent.KEYCODE_DEL)) {
			this.owner.clear();
		}
		// Returning false lets the key go on to normal handling.
		return false;
	}
}
