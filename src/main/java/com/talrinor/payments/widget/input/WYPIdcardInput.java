/*
 * ID card field of up to 18 characters. It takes keys through IdcardKeyListener, upper-cases input
 * as it arrives, and masks its raw value with SmsParser.maskIdcard.
 */
package com.talrinor.payments.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.talrinor.util.SmsParser;

public class WYPIdcardInput extends WYPInput {

	public WYPIdcardInput(Context context) {
		super(context);
		initView();
	}

	public WYPIdcardInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		setKeyListener(new IdcardKeyListener(this));
	}
	
	@Override
	protected final InputFilter[] createFilters() {
		InputFilter[] filters = new InputFilter[2];
		filters[0] = new InputFilter.LengthFilter(18);
		// Runs after the length filter; WYPInput appends the mask filter after both.
		filters[1] = new UpperCaseFilter(this);
		return filters;
	}
	
	
	@Override
	public final String getMaskedValue() {
		return SmsParser.maskIdcard(rawValue);
	}

	@Override
	public String getTextValue() {
		// Upper-cases the value again, including a raw value stored while masked.
		return super.getTextValue().toUpperCase();
	}
}
