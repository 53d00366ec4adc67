/*
 * Base for screens hosted by BaseActivity. On creation it takes references to the activity's
 * UIData and PaymentSubmitter, so every fragment of one activity works on the same objects, and it
 * routes progress dialogs and activity launches through the host.
 */
package com.talrinor.payments.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talrinor.payments.pay.PaymentSubmitter;

public class BaseFragment extends Fragment {
    public UIData uiData = null;
    public PaymentSubmitter payManager = null;
    public BaseActivity activity = null;

    public final boolean showNetProgress() {
        return activity.showNetProgress(null);
    }

    public final void dismissProgress() {
        activity.dismissProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) getActivity();
        payManager = activity.mPayManager;
        uiData = activity.mUIData;
    }

    @Override
    public void onResume() {
        super.onResume();
        String activityTitle = null;
        if (!TextUtils.isEmpty(activityTitle)) {
            activity.setTitle(activityTitle);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }
}
