/*
 * Numeric items from min to max inclusive: min 1, max 12 and format "%02d" give 12 items, with
 * index 0 shown as "01".
 */
package com.talrinor.payments.widget.datepicker;

/**
 * 滚轮的数字项：min..max，按format格式化。
 */
public final class NumericWheelAdapter {

	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, "%d");
	}

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	final int getItemsCount() {
		return max - min + 1;
	}

	final String getItem(int index) {
		return String.format(format, min + index);
	}
}
