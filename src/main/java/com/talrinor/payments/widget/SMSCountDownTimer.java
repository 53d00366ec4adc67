/*
 * Drives the SMS resend countdown on the owner's send button, relabelling and disabling it once
 * per second and restoring the send label and enabled state at the end.
 */
package com.talrinor.payments.widget;

import android.os.CountDownTimer;

import com.talrinor.payments.R;

final class SMSCountDownTimer extends CountDownTimer {
    final WYPSMSCheck owner;

    SMSCountDownTimer(WYPSMSCheck smsCheck, long milliseconds) {
        super(milliseconds, 1000);
        owner = smsCheck;
    }

    public final void onFinish() {
        owner.sendButton.setEnabled(true);
        owner.sendButton.setText(owner.getContext().getString(R.string.wyp_sms_send));
    }

    public final void onTick(long millisUntilFinished) {
        // Rounds the seconds left up. For example, 59400 ms gives 59 + 1 = 60, so the lowest value
        // shown is 1.
        owner.sendButton.setText(String.format(owner.getContext().getString(R.string.wyp_sms_resend),
                new Object[] { Long.valueOf((millisUntilFinished / 1000L) + 1L) }));

        owner.sendButton.setEnabled(false);
    }

}
