/*
 * The returned string replaces the source range on every edit. As a result, spans on the inserted
 * text are dropped, and case follows the default locale.
 */
package com.talrinor.payments.widget.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 将输入的字符统一转为大写。
 * 
 */

final class UpperCaseFilter implements InputFilter {

	final WYPIdcardInput owner;
	
	UpperCaseFilter(WYPIdcardInput idcardInput){
		this.owner = idcardInput;
	}

	@Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
        return source.subSequence(start, end).toString().toUpperCase();
	}

}
