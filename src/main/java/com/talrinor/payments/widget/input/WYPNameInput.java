/*
 * Name field limited to 36 characters that masks its raw value with SmsParser.maskName and
 * otherwise behaves as WYPInput.
 */
package com.talrinor.payments.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.talrinor.util.SmsParser;

public class WYPNameInput extends WYPInput {

	public WYPNameInput(Context context) {
		super(context);
	}

	public WYPNameInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WYPNameInput(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final InputFilter[] createFilters() {
		InputFilter[] filters = new InputFilter[1];
		// The mask filter from WYPInput is appended after this limit.
		filters[0] = new InputFilter.LengthFilter(36);
		return filters;
	}
	
	
	@Override
	public final String getMaskedValue() {
		return SmsParser.maskName(rawValue);
	}
}
