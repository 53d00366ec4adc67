/*
 * Base screen of the payment flow. Each subclass supplies its UIData through initUIData, and the
 * activity keeps that data and one PaymentSubmitter, which its fragments share by reference.
 * Fragments are swapped into wyp_main_container, either as a root with no back stack entry or as a
 * pushed step named after the fragment's class, and the soft keyboard is hidden first. The
 * activity also owns one lazily built progress dialog and one quit dialog, blocks explicit
 * launches of NetworkActivities classes while offline, and returns its outcome to the caller as a
 * code and message in the result Intent.
 */
package com.talrinor.payments.base;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.talrinor.payments.R;
import com.talrinor.payments.WYPay;
import com.talrinor.payments.app.AppContextHolder;
import com.talrinor.payments.base.bankcard.QuitDialog;
import com.talrinor.payments.pay.PaymentSubmitter;
import com.talrinor.payments.widget.WYPProgressDialog;
import com.talrinor.payments.widget.WYPToast;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Bundle key under which mUIData is saved and restored across recreation.
     */
    public static final String UIDATA = "uiData";

    // main布局的模板
    public static final int WYP_ACTIVITY = R.layout.wyp_activity;

    /**
     * 界面数据包
     */
    public UIData mUIData = null;

    /**
     * 支付交易组件
     */
    public PaymentSubmitter mPayManager = null;

    // 进度对话框
    private WYPProgressDialog mProgressDialog = null;

    // 退出对话框
    private Dialog mCancelDialog = null;

    protected void dismissCancelDialog() {
        if (mCancelDialog != null) {
            mCancelDialog.dismiss();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The activity result is always RESULT_OK; the real outcome travels in the RESPONSE_CODE and
     * RESPONSE_MESSAGE extras, so callers must read those instead.
     */
    public void finish(int responseCode, String responseMessage) {
        Intent intent = new Intent();
        intent.putExtra(WYPay.RESPONSE_CODE, responseCode);
        intent.putExtra(WYPay.RESPONSE_MESSAGE, responseMessage);

        setResult(RESULT_OK, intent);

        // Calls the framework finish directly, so a finish() override in a subclass is not run on
        // this path.
        super.finish();
    }

    /**
     * Entry names come from startFragment, which uses the fragment class name. A root set by
     * startFirstFragment adds no entry, so with only the root showing this returns an empty
     * string.
     */
    public String getLastFragmentName() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            return "";
        }
        return getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
    }

    /**
     * 初始化界面数据，必须被子类实现
     */
    protected abstract UIData initUIData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation and the no-title feature are set before any content view is added, because a
        // window feature can only be requested before that.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppContextHolder.context = this.getApplicationContext();
        // After recreation the saved UIData replaces a fresh one, so initUIData runs only on a
        // first launch.
        if (savedInstanceState != null) {
            mUIData = (UIData) savedInstanceState.getSerializable(UIDATA);
        } else {
            mUIData = initUIData();
        }

        mPayManager = new PaymentSubmitter();

        // mUIData and mPayManager are both set before super.onCreate, which restores saved
        // fragments. BaseFragment.onCreate reads both fields from the activity, so they must exist
        // by then.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mUIData = (UIData) savedInstanceState.getSerializable(UIDATA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // UIData is Serializable, so the concrete data object, such as PayData, must serialize
        // fully for this to succeed.
        outState.putSerializable(UIDATA, mUIData);
    }

    @Override
    public void setTitle(CharSequence text) {
        // This replaces the platform title. It needs the current layout to contain a common_title
        // TextView, because the window has no title bar.
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText(text);
    }

    protected void showCancelDialog() {
        if (mCancelDialog == null) {
            mCancelDialog = new QuitDialog(this);
        }
        mCancelDialog.show();
    }

    protected boolean showNetProgress(String message) {
        // When offline this returns false after showing a toast and opens no dialog; callers use
        // the return value to skip the request.
        boolean result = AppContextHolder.isNetworkConnected();
        if (!result) {
            WYPToast.createTextToast(getString(R.string.wyp_error_net_unconnect)).show();
        } else {
            if (mProgressDialog == null) {
                mProgressDialog = new WYPProgressDialog(this);
                // The dialog cannot be closed by touch or by the back key, so it stays until
                // dismissProgress runs, as SubmitCallback.handleFinish does.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }
            // A null or empty message falls back to the generic loading text;
            // BaseFragment.showNetProgress always passes null.
            mProgressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.wyp_dialog_loading)
                    : message);
            mProgressDialog.show();
        }
        return result;
    }

    protected void showProgress(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new WYPProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.wyp_dialog_loading) : message);
        mProgressDialog.show();
    }

    @Override
    public void startActivity(Intent intent) {
        // Only explicit intents are checked; an intent with no component, or one naming a class
        // not in NetworkActivities.classNames, starts normally.
        ComponentName component = intent.getComponent();
        if (component != null) {
            String className = component.getClassName();
            if (NetworkActivities.classNames.contains(className) && !AppContextHolder.isNetworkConnected()) {
                WYPToast.createTextToast(getString(R.string.wyp_error_net_unconnect)).show();
                return;
            }
        }
        super.startActivity(intent);
    }

    public void startFirstFragment(Fragment fragment) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.replace(R.id.wyp_main_container, fragment);
        // This adds no back stack entry, so Back cannot return to the fragment it replaced.
        // commitAllowingStateLoss lets the change run after onSaveInstanceState, for example from
        // an async callback, at the cost that it can be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void startFragment(Fragment fragment) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The first pair animates the forward step; the second pair animates the reverse when the
        // back stack is popped.
        fragmentTransaction.setCustomAnimations(R.anim.wyp_push_left_in, R.anim.wyp_push_left_out,
                R.anim.wyp_push_right_in, R.anim.wyp_push_right_out);
        fragmentTransaction.replace(R.id.wyp_main_container, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
    }
}
