/*
 * Amount field that accepts digits and a point, groups the integer part with commas through
 * AmountTextWatcher while typing, and reads the value back as a double.
 */
package com.talrinor.payments.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import java.text.DecimalFormat;

/**
 * 金额文本框
 * 
 */
public class WYPAmountInput extends WYPInput {

	public WYPAmountInput(Context context) {
		super(context);
		initView();
	}

	public WYPAmountInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public WYPAmountInput(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Grouping size comes from the last group, so digits are grouped in threes: 1234567
		// becomes 1,234,567.
		DecimalFormat decimalFormat = new DecimalFormat(",###,###");
		// No sign; a decimal point is allowed.
		setKeyListener(new DigitsKeyListener(false,
				true));
		addTextChangedListener(new AmountTextWatcher(this,decimalFormat));
	}

	@Override
	protected final InputFilter[] createFilters() {
		InputFilter[] filters = new InputFilter[1];
		// Eighteen characters, counting commas and the point.
		filters[0] = new InputFilter.LengthFilter(18);
		return filters;
	}

	public double getAmount() {
		String str = getText().toString();
		// Empty text or a lone point gives 0. Commas are removed before parsing, so 1,234.5 gives
		// 1234.5.
		if (!TextUtils.isEmpty(str) && !str.equals(".")) {
			return Double.valueOf(str.replace(",", "")).doubleValue();
		}
		return 0;
	}
}
