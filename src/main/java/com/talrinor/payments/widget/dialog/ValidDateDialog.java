/*
 * Builds an expiry-date picker with a month wheel and a year wheel that spans the current
 * two-digit year plus the next ten. The confirm button's ValidDateClickListener turns the
 * selection into text, reports it through the listener set with setListener and dismisses the
 * dialog. The year bounds are static, so the click handler reads the bounds set by the most
 * recently constructed dialog.
 */
package com.talrinor.payments.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.talrinor.payments.R;
import com.talrinor.payments.widget.datepicker.NumericWheelAdapter;
import com.talrinor.payments.widget.datepicker.WYPWheelView;

import java.util.Calendar;

/**
 * 显示选择有效期的Dialog
 * 
 */
public final class ValidDateDialog extends BaseDialog {
	// 起始年份（两位）
	static int minYear = 13;
	// 结束年份（两位）
	private static int maxYear = 24;

	int textSize = 36;

    OnDateSelectedListener listener = null;
    
	public ValidDateDialog(Context context) {
		super(context);

		Calendar calendar = Calendar.getInstance();
		int currYear = calendar.get(Calendar.YEAR) % 100;
		int month = calendar.get(Calendar.MONTH);
		// Overwrites the static defaults. In 2025 the range becomes 25 to 35, which is eleven
		// entries, with index 0 being 25.
		minYear = currYear;
		maxYear = currYear + 10;

		// 初始界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.wyp_dialog_validdate, null);
		// Replaces the default of 36 with a pixel size from resources, which is then applied to
		// both wheels.
		textSize = context.getResources().getDimensionPixelSize(R.dimen.wyp_txt_middle);
		
		final WYPWheelView year = (WYPWheelView) view.findViewById(R.id.wyp_year);
		NumericWheelAdapter numerictimeAdapter = new NumericWheelAdapter(
				minYear, maxYear);
		year.setAdapter(numerictimeAdapter);
		year.setCyclic(true);
		year.setLabel(context.getString(R.string.wyp_dialog_year));
		year.setCurrentItem(0);
		year.textSize = textSize;

		final WYPWheelView monthObj = (WYPWheelView) view.findViewById(R.id.wyp_month);
		numerictimeAdapter = new NumericWheelAdapter(1, 12, "%02d");
		monthObj.setAdapter(numerictimeAdapter);
		monthObj.setCyclic(true);
		monthObj.setLabel(context.getString(R.string.wyp_dialog_month));
		// Calendar.MONTH counts from 0, which matches the wheel's index for items 1 to 12, so the
		// current month starts selected.
		monthObj.setCurrentItem(month);
		monthObj.textSize = textSize;

		Button btn = (Button) view.findViewById(R.id.btn_sure);
		btn.setOnClickListener(new ValidDateClickListener(
				ValidDateDialog.this, monthObj, year));

		setContentView(view);
	}

    /**
     * 注册对话框相关的事件
     * 
     * @param listener
     */
    public final void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
