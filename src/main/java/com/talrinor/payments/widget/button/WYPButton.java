/*
 * Keeps the button enabled only while every watched text field has text and every watched check
 * box is checked. One shared FieldWatcher rechecks this on each edit or toggle.
 */
package com.talrinor.payments.widget.button;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交按钮：所监视的输入框都有内容、勾选框都已勾选时才可用；
 * 点击后置灰，防止重复提交，由调用者在处理结束后重新置为可用。
 */
public class WYPButton extends Button {

	private List<TextView> watched = new ArrayList<TextView>();

	private FieldWatcher watcher = new FieldWatcher();

	public WYPButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 监视一个输入框或勾选框（null忽略）
	 */
	public void watch(TextView view) {
		if (view == null)
			return;
		watched.add(view);
		// CompoundButton is tested first because it is also a TextView; setOnCheckedChangeListener
		// replaces any listener the box already had.
		if (view instanceof CompoundButton)
			((CompoundButton) view).setOnCheckedChangeListener(watcher);
		else
			view.addTextChangedListener(watcher);
		refresh();
	}

	private void refresh() {
		// With nothing watched, ready stays true and the button is enabled.
		boolean ready = true;
		for (TextView view : watched) {
			if (view instanceof CompoundButton ? !((CompoundButton) view).isChecked() : TextUtils.isEmpty(view.getText()))
				ready = false;
		}
		setEnabled(ready);
	}

	@Override
	public boolean performClick() {
		// Any later edit or toggle calls refresh and may re-enable the button before the caller
		// does.
		if (!watched.isEmpty())
			setEnabled(false);
		return super.performClick();
	}

	private final class FieldWatcher implements TextWatcher, CompoundButton.OnCheckedChangeListener {

		@Override
		public void afterTextChanged(Editable s) {
			refresh();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			refresh();
		}
	}
}
