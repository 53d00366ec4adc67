/*
 * When online, sends the payment and card info through the fragment's PaymentSubmitter, starting
 * the check code countdown first. When offline, it shows a toast and cancels the countdown.
 */
package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.payments.R;
import com.talrinor.payments.app.AppContextHolder;
import com.talrinor.payments.widget.WYPToast;

final class ConfirmClickListener implements View.OnClickListener {
    final SmsVerifyFragment fragment;

    ConfirmClickListener(SmsVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The fragment's UIData must be a PayData.
        PayData payData = (PayData) this.fragment.uiData;
        if (AppContextHolder.isNetworkConnected()) {
            this.fragment.smsCheckView.startCountDown();
            this.fragment.payManager.submit(payData.payInfo, payData.cardInfo, new ConfirmCallback(this));
            return;
        }
        WYPToast.createTextToast(this.fragment.getString(R.string.wyp_error_net_unconnect)).show();
        this.fragment.smsCheckView.cancelCountDown();
    }
}
