/*
 * Base EditText for payment fields that adds a clear icon, a masked display mode and state saving.
 * Construction installs a text watcher and a focus listener that show or hide the clear icon, a
 * key listener, and the subclass's filters followed by a mask filter. Subclasses supply
 * createFilters and getMaskedValue. showMasked moves the typed value into rawValue and displays
 * the masked form; while masked, getTextValue returns rawValue, clipboard menu actions are
 * swallowed, and delete clears the field. Tapping the clear icon, or deleting while masked, calls
 * clear, which leaves masked mode.
 */
package com.talrinor.payments.widget.input;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talrinor.util.SmsParser;
import com.talrinor.payments.R;

public class WYPInput extends EditText {

	/**
	 * Unmasked value kept while the masked text is displayed; this, not the displayed text, is
	 * what the saved state stores.
	 */
	protected String rawValue = "";
	protected boolean masked = false;
	protected boolean restoring = false;
	protected Drawable clearIcon = null;
	/**
	 * Bounds of the clear icon read at construction. Only its width is used, for the tap area in
	 * onTouchEvent.
	 */
	protected Rect clearBounds = null;
	private OnFocusChangeListener focusListener = new InputFocusListener(this);
	private TextWatcher textWatcher = new InputTextWatcher(this);
	private View.OnKeyListener keyListener = new InputKeyListener(this);
	/**
	 * Always the last filter, after any filters from createFilters.
	 */
	private InputFilter maskFilter = new TextFilter(this);

	/**
	 * 保存此时类中成员的值
	 * 
	 */
	public static class SavedState extends android.view.View.BaseSavedState {
		boolean masked;
		boolean enabled;
		String text;

		public static final android.os.Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		/**
		 * Reads fields in the order writeToParcel writes them (masked, enabled, text), so the two
		 * methods must change together.
		 */
		SavedState(Parcel source) {
			super(source);
			this.masked = (0 != source.readInt());
			this.enabled = (0 != source.readInt());
			this.text = source.readString();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(this.masked ? 1 : 0);
			dest.writeInt(this.enabled ? 1 : 0);
			dest.writeString(this.text);
		}
	}

	/**
	 * Called from the constructor before subclass field initializers run, so overrides must not
	 * depend on instance fields. Returning null leaves only the mask filter.
	 */
	protected InputFilter[] createFilters() {
		return null;
	}

	/**
	 * 根据不同情况，显示掩码框
	 * 
	 */
	public void showMasked() {
		// Taken before setText and before masked is set, so getTextValue reads the displayed text
		// rather than the old rawValue.
		this.rawValue = getTextValue();
		setText(this.getMaskedValue());
		this.masked = true;
		// Removes the clear icon along with any other compound drawable.
		setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	// 程序填值后刷新：显示掩码
	public void refreshState() {
		showMasked();
	}
	
	public WYPInput(Context context) {
		super(context);
		this.initView();
	}
	
	public WYPInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	public WYPInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView();
	}

	private void initView(){
		clearIcon = getResources().getDrawable(R.drawable.wyp_input_clear);
		clearBounds = clearIcon.getBounds();
		// Added during the superclass constructor, so it is registered before any watcher a
		// subclass adds.
		this.addTextChangedListener(this.textWatcher);
		
		this.setOnKeyListener(keyListener);
		
		InputFilter[] filters = createFilters();
		if (filters != null) {
			InputFilter[] newFilters = new InputFilter[filters.length + 1];
			System.arraycopy(filters, 0, newFilters, 0, filters.length);
			newFilters[newFilters.length - 1] = maskFilter;
			setFilters(newFilters);
		} else {
			InputFilter[] newFilters = new InputFilter[1];
			newFilters[newFilters.length - 1] = maskFilter;
			setFilters(newFilters);
		}
		
		// Set last; a subclass that sets its own focus listener replaces this one.
		this.setOnFocusChangeListener(this.focusListener);
	}
	
	public final void clear() {
		this.masked = false;
		this.setText("");
		// Set to null rather than empty; getTextValue no longer reads it because masked is now
		// false.
		this.rawValue = null;
		requestFocus();
	}

	public String getMaskedValue() {
		return null;
	}

	public String getTextValue() {
		// While masked, the display holds the masked form, so the stored raw value is returned
		// instead.
		String text = this.masked ? this.rawValue :SmsParser.strip(getText().toString()," ");
		return text;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Any state not produced by onSaveInstanceState fails this cast.
		SavedState savedState = (SavedState) state;
		masked = savedState.masked;
		setEnabled(savedState.enabled);
		rawValue = savedState.text;
		restoring = true;
		// Clears the compound drawables, including the clear icon, until a later edit or focus
		// change shows it again.
		setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		// The fields above are set before the superclass restores the text.
		super.onRestoreInstanceState(savedState.getSuperState());
	}


	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.masked = masked;
		savedState.enabled = isEnabled();
		// Stores rawValue; the displayed text is saved in the superclass state.
		savedState.text = rawValue;
		return savedState;
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// While masked, select all, cut, copy and paste are consumed without acting, so the masked
		// text cannot be selected or replaced through the menu. Other items go to the superclass.
		if (masked)
			switch (id) {
			default:
				break;
			case android.R.id.selectAll:
			case android.R.id.cut:
			case android.R.id.copy:
			case android.R.id.paste:
				return true;
			}
		return super.onTextContextMenuItem(id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only when the right drawable is shown and the field is enabled.
		if ((getCompoundDrawables()[2] != null) && (this.isEnabled())
				&& (this.clearIcon != null)) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int paddingRight = getPaddingRight();
				// x is relative to the view, and getRight() minus getLeft() is its width, so the
				// hit area is the rightmost strip covering the icon width, the right padding and 5
				// pixels. Example: width 300, icon 40 and padding 10 give x from 245 to 300.
				if ((x >= getRight() - this.getLeft()
						- this.clearBounds.width() - paddingRight - 5)
						&& (x <= getRight() - this.getLeft())
						&& (y >= getPaddingBottom() - 5)
						&& (y <= getHeight() - getPaddingTop() + 5)) {
					clear();
					// Turned into a cancel so the superclass does not treat the tap as a normal
					// release.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
