/*
 * Ends the payment activity with the success code and the localized success message, passing the
 * outcome back to the caller through BaseActivity.finish.
 */
package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.payments.R;
import com.talrinor.payments.WYPay;

final class FinishClickListener implements View.OnClickListener {
    final NoLoginSuccessFragment fragment;

    FinishClickListener(NoLoginSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.activity.finish(WYPay.RESPONSE_SUCCESS, this.fragment.getString(R.string.wyp_unloggedin_pay_success));
    }
}
