/*
 * Numeric input for a code of at most six characters; its masked display comes from SmsParser.mask
 * applied to the raw value.
 */
package com.talrinor.payments.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.talrinor.util.SmsParser;

public class WYPActiveCodeInput extends WYPInput {

	
	public WYPActiveCodeInput(Context context) {
		super(context);
		// The input type is set after super(), which has already installed the filters from
		// createFilters.
		setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public WYPActiveCodeInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	protected final InputFilter[] createFilters() {
		InputFilter[] filters = new InputFilter[1];
		// WYPInput appends its mask filter after this length limit.
		filters[0] = new InputFilter.LengthFilter(6);
		return filters;
	}

	@Override
	public final String getMaskedValue() {
		return SmsParser.mask(rawValue);
	}

}
