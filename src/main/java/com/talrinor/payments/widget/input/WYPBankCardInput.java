/*
 * Bank card number field that inserts a space after every four digits while typing and masks its
 * raw value with SmsParser.mask.
 */
package com.talrinor.payments.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.talrinor.util.SmsParser;

import java.util.ArrayList;

/**
 * 银行卡
 * 
 */
public class WYPBankCardInput extends WYPInput{

	private ArrayList<Integer> separatorPositions = null;
	private char separator = ' ';
	
	public WYPBankCardInput(Context context) {
		super(context);
		initView();
	}

	public WYPBankCardInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView(){
		this.separatorPositions = new ArrayList<Integer>();
		this.separator = ' ';
		// Indexes count earlier spaces. Four groups of four plus three more digits give 1234 5678
		// 9012 3456 789, which is 23 characters, the length limit below.
		this.separatorPositions.add(4);
		this.separatorPositions.add(9);
		this.separatorPositions.add(14);
		this.separatorPositions.add(19);
		addTextChangedListener(new SeparatorTextWatcher(this,this.separatorPositions,this.separator));
	}
	
	@Override
	protected final InputFilter[] createFilters() {
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(23);
		return filters;
	}
	
	@Override
	public final String getMaskedValue() {
		return SmsParser.mask(rawValue);
	}

}
