/*
 * Inserts a separator character at fixed indexes of the text as the user types. beforeTextChanged
 * records the old length and clears the buffer. onTextChanged copies the new text, decides whether
 * to reformat and counts the separators a multi-character insert will gain. afterTextChanged
 * strips and reinserts separators, sets the text and places the cursor, and the editing flag makes
 * the change caused by that setText skip reformatting.
 */
package com.talrinor.payments.widget.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;

public final class SeparatorTextWatcher implements TextWatcher {

	private int previousLength = 0;
	private int currentLength = 0;
	private boolean editing = false;
	private StringBuffer textBuffer = new StringBuffer();

	private EditText editText = null;
	private char separator = ' ';
	/**
	 * Indexes in the formatted text, counting earlier separators, where a separator goes:
	 * positions 4 and 9 turn 123456789 into 1234 5678 9.
	 */
	private ArrayList<Integer> separatorPositions;
	/**
	 * Each position plus one, which is the cursor index just after a separator.
	 */
	private ArrayList<Integer> adjustedPositions = new ArrayList<Integer>();
	/**
	 * Extra cursor shift for a multi-character insert, set in onTextChanged.
	 */
	private int cursorOffset = 0;

	public SeparatorTextWatcher(EditText editText, ArrayList<Integer> separatorPositions, char separator) {
		this.editText = editText;
		this.separatorPositions = separatorPositions;
		this.separator = separator;

		for (int i = 0; i < this.separatorPositions.size(); i++) {
			this.adjustedPositions.add(this.separatorPositions.get(i) + 1);
		}
	}

	@Override
	public final void afterTextChanged(Editable s) {
		
		if (!this.editing)
			return;
		 
		int cursorPostion = this.editText.getSelectionEnd();

		int i;
		// Removes every separator, including any the user typed, so the text is rebuilt from bare
		// characters.
		for (i = 0; i < this.textBuffer.length();) {
			if (this.textBuffer.charAt(i) == this.separator) {
				this.textBuffer.deleteCharAt(i);
			} else
				i++;
		}

		// The buffer grows with each insert, so later indexes already count earlier separators. An
		// index equal to the length gets no trailing separator.
		for (i = 0; i < this.textBuffer.length(); i++) {
			if (this.separatorPositions.contains(Integer.valueOf(i))) {
				this.textBuffer.insert(i, this.separator);
			}
		}

		cursorPostion += this.cursorOffset;

		// When the cursor sits right after a separator, it moves past the separator if the text
		// grew and before it if the text shrank. Example: 1234 plus a typed 5 becomes 1234 5, and
		// the cursor at 5 moves to 6, the end.
		if (this.adjustedPositions.contains(Integer.valueOf(cursorPostion))) {
			if (this.currentLength > this.previousLength) {
				cursorPostion++;
			} else if (this.currentLength < this.previousLength) {
				cursorPostion--;
			}
		}

		String str = this.textBuffer.toString();
		this.editText.setText(str);
		// The text is read back because setText runs input filters, such as a length limit, that
		// may shorten it, and the cursor is clamped to the real length.
		str = this.editText.getText().toString();
		if (cursorPostion > str.length()) {
			cursorPostion = str.length();
		} else if (cursorPostion < 0) {
			cursorPostion = 0;
		}
		

		this.editText.setSelection(cursorPostion);
		// Cleared here after the nested change from setText has also cleared it.
		this.editing = false;
	}
	

	@Override
	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
		this.previousLength = s.length();
		if (this.textBuffer.length() > 0)
			this.textBuffer.delete(0, this.textBuffer.length());
	}

	@Override
	public final void onTextChanged(CharSequence s,
			int start, int before, int count) {
		
		this.currentLength = s.length();
		this.textBuffer.append(s.toString());

		// No reformat while the text is no longer than the first separator index, and none for the
		// nested change while editing is already set.
		if (((this.separatorPositions != null) && (this.separatorPositions
				.size() > 0)&& (this.currentLength <= this.separatorPositions.get(0).intValue()))
				|| (this.editing)) {
			this.editing = false;
		} else {
			this.editing = true;
		}

		if (count > 1) {
			int index = 0;

			// count grows with each separator found, widening the range the inserted characters
			// will occupy. Example: pasting 12345678 into an empty field with positions 4 and 9
			// finds index 4 only, so the cursor moves from 8 to 9, the end of 1234 5678.
			for (int i = start; i < count + start; i++) {
				if (this.separatorPositions.contains(Integer.valueOf(i))){
					index ++;
					count++;
				}
			}
			this.cursorOffset = index;
		} else {
			this.cursorOffset = 0;
		}
	}
}
