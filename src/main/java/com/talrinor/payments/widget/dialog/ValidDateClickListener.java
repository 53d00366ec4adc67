/*
 * Handles the confirm button. It reads the month and year wheels, formats them as an expiry
 * string, passes the string to the dialog's listener if one is set, and closes the dialog.
 */
package com.talrinor.payments.widget.dialog;

import android.view.View;

import com.talrinor.payments.widget.datepicker.WYPWheelView;

import java.text.DecimalFormat;

final class ValidDateClickListener implements View.OnClickListener {
    final ValidDateDialog owner;
    private final WYPWheelView monthWheel;
    private final WYPWheelView yearWheel;

    ValidDateClickListener(ValidDateDialog validDateDialog,
            WYPWheelView monthView, WYPWheelView yearView) {
        owner = validDateDialog;
        monthWheel = monthView;
        yearWheel = yearView;
    }

    @Override
    public final void onClick(View view) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // Month index 2 becomes "03", and year index 3 with minYear 25 becomes 28, giving "03/28".
        String expireTime = decimalFormat.format(monthWheel.getCurrentItem() + 1)
                + "/" + (ValidDateDialog.minYear + yearWheel.getCurrentItem());

        if (owner.listener != null) {
        	owner.listener.onDateSelected(expireTime);
        }

        owner.dismiss();
    }
    
}
