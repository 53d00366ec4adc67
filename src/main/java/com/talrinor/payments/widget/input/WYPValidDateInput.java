/*
 * Date field that cannot be typed into and is filled through a ValidDateDialog created with each
 * view. It sets its own click and focus listeners, and its focus listener replaces the
 * InputFocusListener installed by WYPInput because a view keeps only one. The masked display and
 * value are built with SmsParser.maskDate, and getTextValue also strips slashes.
 */
package com.talrinor.payments.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talrinor.util.SmsParser;
import com.talrinor.payments.widget.dialog.ValidDateDialog;

public class WYPValidDateInput extends WYPInput {

	private Context context = null;
	ValidDateDialog dialog = null;

    private OnFocusChangeListener focusListener2 = new ValidDateFocusListener(this);
    private View.OnClickListener clickListener = new ValidDateClickListener(this);
    
	public WYPValidDateInput(Context context) {
		super(context);
		initDialog(context);
	}

	public WYPValidDateInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDialog(context);
	}

	public WYPValidDateInput(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initDialog(context);
	}


	private void initDialog(Context context){
		this.context = context;
		this.dialog = new ValidDateDialog(this.context);
		this.dialog.setListener(new ValidDatePickListener(this));
		// A null key listener makes the field not editable from the keyboard.
		setKeyListener(null);
        setOnClickListener(this.clickListener);
        // Replaces the focus listener installed during super().
        setOnFocusChangeListener(this.focusListener2);
	}
	
	@Override
	public final void showMasked() {
		// Calls super.getTextValue so rawValue keeps its slashes; this class's getTextValue would
		// strip them.
		this.rawValue = super.getTextValue();
		setText(SmsParser.maskDate(this.rawValue));
		this.masked = true;
		setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}
	
	@Override
	public final String getMaskedValue() {
		return SmsParser.maskDate(rawValue);
	}

	@Override
	public String getTextValue(){
		
		// While masked, rawValue is returned without slashes; otherwise the displayed text is.
		return SmsParser.strip(super.getTextValue(), "/");
	}
	
}
