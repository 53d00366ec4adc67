/*
 * Handles the reply to the request sent by ConfirmClickListener. On failure it shows any message
 * and stops the countdown so the user can ask again; success and finish do nothing.
 */
package com.talrinor.payments.base.bankcard;

import android.text.TextUtils;

import com.talrinor.payments.base.ResultCallback;
import com.talrinor.payments.widget.WYPToast;

final class ConfirmCallback extends ResultCallback {
    final ConfirmClickListener listener;

    ConfirmCallback(ConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void handleFinish() {
    }

    @Override
    protected final void handleFailure(int errorCode, String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            WYPToast.createTextToast(errorMessage).show();
        }
        this.listener.fragment.smsCheckView.cancelCountDown();
    }

    @Override
    protected final void handleSuccess(Object result) {
    }
}
