/*
 * Disables the send button as soon as it is tapped, then forwards the tap to the listener
 * registered on the SMS widget, if there is one.
 */
package com.talrinor.payments.widget;

import android.view.View;

final class SMSCheckClickListener implements View.OnClickListener {
    final WYPSMSCheck owner;

    SMSCheckClickListener(WYPSMSCheck smsCheck) {
        owner = smsCheck;
    }

    public final void onClick(View view) {
        owner.sendButton.setEnabled(false);

        if (owner.clickListener != null)
            owner.clickListener.onClick(view);
    }

}
