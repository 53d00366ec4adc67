package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.payments.R;

final class FinishClickListener implements View.OnClickListener {
    final NoLoginSuccessFragment fragment;

    FinishClickListener(NoLoginSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.activity.finish(0, this.fragment.getString(R.string.wyp_unloggedin_pay_success));
    }
}
