/*
 * Hosts the quick-payment flow: it reads the PayInfo passed by WYPay.pay, requests the supported
 * card-bin list, then looks up the merchant's cards and shows the first screen. The requests are
 * chained through callbacks. BankCardBinsCallback calls getBankCardDesList, which either shows
 * card number entry directly or starts the request handled by BankCardMergeCallback. The progress
 * shown before the first request stays up across the chain and is dismissed where the chain ends.
 */
package com.talrinor.payments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.talrinor.payments.base.BaseActivity;
import com.talrinor.payments.base.UIData;
import com.talrinor.payments.base.bankcard.NoLoginSuccessFragment;
import com.talrinor.payments.base.bankcard.CardNumberFragment;
import com.talrinor.payments.base.bankcard.PayData;
import com.talrinor.payments.base.bankcard.PayFailFragment;
import com.talrinor.payments.base.bankcard.SmsVerifyFragment;
import com.talrinor.payments.net.action.BankCardBinListAction;
import com.talrinor.payments.net.action.BankCardInfoAction;
import com.talrinor.payments.pay.PaymentCallback;

/**
 * 快捷支付Activity
 */
public class PayActivity extends BaseActivity {

    /**
     * 支付信息的key
     */
    public static final String PAY_INFO = "payInfo";

    @Override
    protected UIData initUIData() {
        return new PayData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(WYP_ACTIVITY);
        final PayData uiData = (PayData) mUIData;

        // 获取传递过来的参数
        Bundle bundle = getIntent().getExtras();
        // The PayInfo arrives as a Serializable extra under PAY_INFO, as WYPay.pay puts it there.
        if (bundle != null)
            uiData.payInfo = (PayInfo) bundle.getSerializable(PAY_INFO);

        // 获取银行卡支持信息
        if (savedInstanceState == null)
            getBankCardBins();
    }

    /**
     * 获取快捷支付卡bin列表
     */
    private void getBankCardBins() {
        final PayData uiData = (PayData) mUIData;
        // If the progress cannot be shown for a network request, the activity finishes at once
        // with RESPONSE_ERROR and the not-connected message, and no request is sent.
        if (!showNetProgress(null)) {
            finish(WYPay.RESPONSE_ERROR, getString(R.string.wyp_error_net_unconnect));
            return;
        }
        String merchantNum = uiData.payInfo.merchantNum;
        BankCardBinsCallback callback = new BankCardBinsCallback(this);
        BankCardBinListAction action = new BankCardBinListAction();
        action.merchantNum = merchantNum;
        mPayManager.client.fetchBankCardBins(action, new PaymentCallback(callback));
    }

    /**
     * 获取卡信息
     */
    final void getBankCardDesList() {
        // Called from BankCardBinsCallback after the bin list is stored. Every exit must leave the
        // progress dismissed, either here or in BankCardMergeCallback.
        final PayData uiData = (PayData) mUIData;
        final PayInfo payInfo = uiData.payInfo;

        // 如果支付信息中没有银行卡信息（或银行卡列表为空），则跳转到输卡号界面
        if (payInfo.bankcards == null || payInfo.bankcards.size() == 0) {
            dismissProgress();
            startFirstFragment(new CardNumberFragment());
            return;
        }

        // Card numbers are joined with a trailing comma, so cards 111 and 222 are sent as
        // 111,222,.
        StringBuilder builder = new StringBuilder();
        for (BankCard bankCard : payInfo.bankcards) {
            builder.append(bankCard.cardNum).append(",");
        }
        String merchantNum = payInfo.merchantNum;
        String cardNums = builder.toString();
        BankCardMergeCallback callback = new BankCardMergeCallback(this, uiData, payInfo);
        BankCardInfoAction action = new BankCardInfoAction();
        action.bankCardNum = cardNums;
        action.merchantNum = merchantNum;
        mPayManager.client.fetchBankCardInfo(action, new PaymentCallback(callback));
    }

    /**
     * 按“后退”键时，若当前为支付结果界面则不处理；若为短信验证界面则弹出取消确认框。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String lastFragmentName = getLastFragmentName();
        // Only a back key press with a known top fragment is intercepted; anything else gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && !TextUtils.isEmpty(lastFragmentName)) {
            if (lastFragmentName.equals(NoLoginSuccessFragment.class.getName())
                    || lastFragmentName.equals(PayFailFragment.class.getName())) {
                // Returning true swallows back on the success and failure result screens, so the
                // user cannot leave them this way.
                return true;
            } else if (lastFragmentName.equals(SmsVerifyFragment.class.getName())) {
                showCancelDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
