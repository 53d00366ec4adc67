/*
 * Reformats an amount field while the user types, grouping the integer digits with commas and
 * keeping at most two digits after the point. beforeTextChanged clears both buffers and counts
 * commas in the old text. onTextChanged splits the new text at the point into those buffers, and
 * afterTextChanged rebuilds the text and moves the cursor by the change in comma count. The
 * changing flag flips on every onTextChanged: the user's edit turns it on, and the nested change
 * caused by setText turns it off again, so the nested afterTextChanged returns early.
 */
package com.talrinor.payments.widget.input;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;

final class AmountTextWatcher implements TextWatcher {
	final WYPAmountInput owner;
	private final DecimalFormat format;
	
	private boolean changing;
	int cursorPosition;
    private StringBuffer integerBuffer;
    private StringBuffer decimalBuffer;
    /**
     * Commas in the text before the edit, compared with the count after formatting.
     */
    int commaCount;
    private final char separator;
	
    
	AmountTextWatcher(WYPAmountInput amountInput, DecimalFormat decimalFormat) {
		this.owner = amountInput;
		this.format = decimalFormat;
		this.changing = false;
		this.cursorPosition = 0;
		this.integerBuffer = new StringBuffer();
		this.decimalBuffer = new StringBuffer();
		this.commaCount = 0;
		this.separator = ',';
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (!this.changing)
			return;

        this.cursorPosition = this.owner.getSelectionEnd();

        if (this.integerBuffer.length() > 0) {
            // The buffer holds the integer part with commas already removed in onTextChanged.
            long number = Long.parseLong(integerBuffer.toString());
            String formatedNum = this.format.format(number);
           
            this.integerBuffer.delete(0, this.integerBuffer.length());
            this.integerBuffer.append(formatedNum);
        }

        int currentComma = 0;
        for (int i = 0; i < integerBuffer.length(); i++) {
            if (integerBuffer.charAt(i) == this.separator) {
                currentComma++;
            }
        }

        // Example: old text 123 has no commas. Typing 4 gives 1234, which formats to 1,234 with
        // one comma, so a cursor at 4 moves to 5 and stays after the 4.
        if (currentComma != this.commaCount) {
            this.cursorPosition += (currentComma - this.commaCount);
        }

        String number =s.toString();
        // The raw text is checked rather than decimalBuffer so a trailing point survives: 12.
        // splits into just 12, decimalBuffer stays empty, and 12. is written back.
        if (number.contains(".")) {
            this.integerBuffer.append(".");
            this.integerBuffer.append(this.decimalBuffer);
        }

        String formatedNum = integerBuffer.toString();

        if (this.cursorPosition > formatedNum.length()) {
            this.cursorPosition = formatedNum.length();
        } else if (this.cursorPosition < 0) {
            this.cursorPosition = 0;

        }
       
        // This setText re-enters the watcher; the changing flag stops the nested pass from
        // formatting again.
        this.owner.setText(formatedNum);
        this.owner.setSelection(this.cursorPosition);
	}

	@Override
	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
		// Every edit starts from empty buffers, so nothing from the previous edit leaks in.
		if (this.integerBuffer.length() > 0) {
            this.integerBuffer.delete(0, this.integerBuffer.length());
        }

        if (this.decimalBuffer.length() > 0) {
            this.decimalBuffer.delete(0, this.decimalBuffer.length());
        }

        this.commaCount = 0;

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == this.separator) {
            	this.commaCount++;
            }
        }
	}

	@Override
	public final void onTextChanged(CharSequence s,
			int start, int before, int count) {
		String numbers = s.toString();
        // split drops trailing empty strings, so the text . gives an empty array and fills neither
        // buffer. Only the first two pieces are used, so anything after a second point is lost.
        String[] withDecimal = numbers.split("\\.");

        if (withDecimal.length > 0) {
            this.integerBuffer.append(withDecimal[0].replace(",", ""));
            if (withDecimal.length > 1) {
                String decimalPart = withDecimal[1].replace(",", "");
                // At most two decimal digits are kept: 1.234 becomes 1.23.
                this.decimalBuffer.append(decimalPart.substring(0, Math.min(2, decimalPart.length())));
            }
        }

        // Toggling rather than setting makes the user's edit and the programmatic setText
        // alternate.
        if (this.changing == false) {
        	this.changing = true;
        } else {
        	this.changing= false;
        }
        
	}

}
