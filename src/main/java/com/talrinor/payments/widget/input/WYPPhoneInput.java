/*
 * Phone number field that accepts digits, inserts spaces after the third and seventh digits while
 * typing, and masks its raw value with SmsParser.maskPhone.
 */
package com.talrinor.payments.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.talrinor.util.SmsParser;

import java.util.ArrayList;

public class WYPPhoneInput extends WYPInput {

	private ArrayList<Integer> separatorPositions = null;
	private char separator = ' ';
	
	
	public WYPPhoneInput(Context context) {
		super(context);
		initView();
	}

	public WYPPhoneInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		this.separatorPositions = new ArrayList<Integer>();
		this.separator = ' ';
		// Indexes count the earlier space: positions 3 and 8 format 11 digits as 123 4567 8901,
		// which is 13 characters, the length limit below.
		this.separatorPositions.add(3);
		this.separatorPositions.add(8);
		addTextChangedListener(new SeparatorTextWatcher(this,this.separatorPositions,this.separator));
		// Set after the separator watcher is added; the base filters were installed earlier, in
		// super().
		setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	
	@Override
	protected final InputFilter[] createFilters() {
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(13);
		return filters;
	}
	
	
	@Override
	public final String getMaskedValue() {
		return SmsParser.maskPhone(rawValue);
	}
}
