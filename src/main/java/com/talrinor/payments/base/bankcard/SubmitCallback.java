/*
 * Routes the payment confirmation result. Success pushes NoLoginSuccessFragment; failure either
 * shows a toast and stays, or moves to PayFailFragment. In every case the submit button is
 * re-enabled and the progress dialog closed.
 */
package com.talrinor.payments.base.bankcard;

import android.text.TextUtils;

import com.talrinor.payments.base.ResultCallback;
import com.talrinor.payments.widget.WYPToast;

final class SubmitCallback extends ResultCallback {
    final SubmitClickListener listener;
    private final PayData data;

    SubmitCallback(SubmitClickListener listener, PayData data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    protected final void handleFinish() {
        // Runs after handleSuccess or handleFailure, because CallbackHandler calls it last.
        this.listener.fragment.submitButton.setEnabled(true);
        this.listener.fragment.dismissProgress();
    }

    @Override
    protected final void handleFailure(int errorCode, String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            switch (errorCode) {
                // For these three codes the message is only shown, and the user stays on this
                // screen to retry.
                case 1030:
                case 1037:
                case 1038:
                    WYPToast.createTextToast(errorMessage).show();
                    return;
                default:
                    // The message is kept on the shared PayData, which the activity's fragments
                    // hold by reference.
                    this.data.errorMessage = errorMessage;
                    WYPToast.createTextToast(errorMessage).show();
                    this.listener.fragment.activity.startFragment(new PayFailFragment());
                    return;
            }
        } else {
            // Without a message nothing is stored or shown; the failure screen opens directly.
            this.listener.fragment.activity.startFragment(new PayFailFragment());
        }
    }

    @Override
    protected final void handleSuccess(Object result) {
        this.listener.fragment.activity.startFragment(new NoLoginSuccessFragment());
    }
}
