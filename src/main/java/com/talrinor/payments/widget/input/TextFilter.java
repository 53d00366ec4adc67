/*
 * Input filter that blocks edits while the owner is masked, and lets exactly one change through
 * when restoring is set.
 */
package com.talrinor.payments.widget.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 显示掩码时不允许编辑（恢复状态时放行一次）。
 */
final class TextFilter implements InputFilter {

	final WYPInput owner;

	TextFilter(WYPInput input) {
		this.owner = input;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (owner.restoring) {
			owner.restoring = false;
			return null;
		}
		// Returning the replaced span of dest undoes the edit, while null accepts it.
		return owner.masked ? dest.subSequence(dstart, dend) : null;
	}
}
