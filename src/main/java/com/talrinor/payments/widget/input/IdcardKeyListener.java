/*
 * Key listener that limits input to digits and X in either case, with a text input type so the
 * keyboard offers letters.
 */
package com.talrinor.payments.widget.input;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * 身份证号只能输入数字和X。
 */
final class IdcardKeyListener extends NumberKeyListener {

	IdcardKeyListener(WYPIdcardInput idcardInput) {
	}

	@Override
	protected final char[] getAcceptedChars() {
		return "0123456789Xx".toCharArray();
	}

	@Override
	public final int getInputType() {
		return InputType.TYPE_CLASS_TEXT;
	}
}
