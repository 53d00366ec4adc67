/*
 * Password field whose characters are hidden by default and can be shown with setPasswordShow;
 * long-click is turned off. It overrides neither createFilters nor getMaskedValue, so only the
 * mask filter from WYPInput applies.
 */
package com.talrinor.payments.widget.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;

public class WYPPasswordInput extends WYPInput{

	private DetachListener detachListener = null;

	public WYPPasswordInput(Context context) {
		super(context);
		initView();
	}

	public WYPPasswordInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public WYPPasswordInput(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	
	private void initView(){
		// Runs after super(), so it replaces any input type set while the base view was built.
		setPasswordShow(false);
		// With long-click off, a long press does not start text selection or its menu.
		setLongClickable(false);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(this.detachListener != null){
			DetachListener localDetachListener = this.detachListener;
		}
	}

	
	/**
	 * Only stores the listener.
	 */
	public void setDetacheListener(DetachListener detachListener){
		this.detachListener = detachListener;		
	}
	
	
	public void setPasswordShow(boolean isShow){  
        if(isShow){
        	// The visible-password variation shows characters as typed.
        	setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else{
        	setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
 
        Editable  pos = getText();  
        // Puts the cursor after the last character once the input type has changed.
        Selection.setSelection(pos,pos.length());  
  
    }
	
}
