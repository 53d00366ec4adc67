/*
 * A compound view for SMS verification codes, with a tip label, a code input and a send button.
 * Tapping send disables the button and forwards the tap to the listener passed to
 * setOnClickListener. The button stays disabled until the timer started by startCountDown finishes
 * or cancelCountDown runs. The button, the timer and the listeners share state through
 * package-private fields.
 */
package com.talrinor.payments.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrinor.payments.R;

public class WYPSMSCheck extends RelativeLayout {
	// 倒计时时间
	private int countdownSeconds = 60;
	private TextView tipText = null;
	private EditText checkCodeEdit = null;

	/**
	 * Package-private so the click listener and countdown timer in this package can disable,
	 * relabel and re-enable it.
	 */
	Button sendButton = null;

	// 短信通知的那个消息提示
	private String message = null;
	// 倒计时控制类
	private CountDownTimer timer = null;

	// 外部注册的点击事件
	OnClickListener clickListener = null;
	
	// 内部事件
	private OnClickListener innerClickListener = new SMSCheckClickListener(
			WYPSMSCheck.this);

	public WYPSMSCheck(Context context) {
		super(context);
		initView();
	}

	public WYPSMSCheck(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public WYPSMSCheck(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.wyp_sms_check, this);

		tipText = (TextView) this.findViewById(R.id.txt_sms_tip);
		checkCodeEdit = (EditText) findViewById(R.id.edit_sms_checkcode);
		sendButton = (Button) findViewById(R.id.btn_sms_send);
		sendButton.setText(getContext().getString(R.string.wyp_sms_send));

		sendButton.setOnClickListener(innerClickListener);
		// The timer captures 60 × 1000 = 60000 ms once, at construction, with one tick per second.
		timer = new SMSCountDownTimer(this, countdownSeconds * 1000);
	}

	/**
	 * 开始倒计时
	 */
	public final void startCountDown() {
		timer.start();
	}

	/**
	 * 取消倒计时
	 */
	public final void cancelCountDown() {
		// The timer is cancelled first so no further tick or finish callback relabels the button
		// after the reset.
		timer.cancel();

		sendButton.setText(getContext().getString(R.string.wyp_sms_send));
		sendButton.setEnabled(true);
	}

	public String getCheckCode() {
		if (checkCodeEdit != null)
			return checkCodeEdit.getText().toString();

		// Null only when findViewById found no code input.
		return null;
	}
	
	public EditText getCheckCodeEdit() {
		return checkCodeEdit;
	}

	public void setCheckCode(String checkCode) {
		if (checkCodeEdit != null)
			checkCodeEdit.setText(checkCode);
	}

	/**
	 * 设置要显示的短信消息提示
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
		tipText.setText(this.message);
	}

	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		// Stores the listener instead of attaching it to the layout, so it fires only through the
		// send button, after that button has been disabled.
		this.clickListener = clickListener;
	}
}
