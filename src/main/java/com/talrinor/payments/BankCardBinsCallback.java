/*
 * Handles the reply to the card-bin list request started by PayActivity. On success it stores the
 * list and its lookup map in the shared PayData and moves on to the stored-card lookup. On failure
 * it ends the payment activity with an error.
 */
package com.talrinor.payments;

import com.talrinor.payments.base.ResultCallback;
import com.talrinor.payments.base.bankcard.PayData;

import java.util.List;

/**
 * 获取快捷银行支持列表的回调
 */
final class BankCardBinsCallback extends ResultCallback {

    final PayActivity activity;

    BankCardBinsCallback(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void handleSuccess(Object obj) {
        List bankList = (List) obj;
        final PayData uiData = (PayData) activity.mUIData;
        uiData.bankList = bankList;
        uiData.buildBankMap(bankList);

        // 获取已存储银行卡的信息
        activity.getBankCardDesList();
    }

    @Override
    protected final void handleFailure(int resultCode, String resultDescription) {
        // The progress is dismissed here because the flow stops; on success it stays up until a
        // later step ends the chain.
        activity.dismissProgress();
        activity.finish(WYPay.RESPONSE_ERROR, resultDescription);
    }

    @Override
    protected final void handleFinish() {
    }
}
