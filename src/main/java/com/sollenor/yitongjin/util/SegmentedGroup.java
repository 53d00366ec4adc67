/*
 * RadioGroup subclass that adds only the XML inflation constructor, so it can be declared in
 * layouts and otherwise acts as a plain RadioGroup.
 */
package com.sollenor.yitongjin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 分段选择控件, 即一组 RadioButton
 */
public class SegmentedGroup extends RadioGroup {

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
