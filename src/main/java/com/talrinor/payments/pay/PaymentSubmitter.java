/*
 * Starts a card payment: it copies card and trade data into a RequestPaymentAction, formats time
 * and amount, signs the action, and hands it to its PayHttpClient with a PaymentCallback reporting
 * to the listener.
 */
package com.talrinor.payments.pay;

import com.talrinor.util.AmountUtil;
import com.talrinor.util.DateUtil;
import com.talrinor.util.sign.SignUtil;
import com.talrinor.payments.PayInfo;
import com.talrinor.payments.base.ResultListener;
import com.talrinor.payments.bankcard.BankCardFullInfo;
import com.talrinor.payments.http.PayHttpClient;
import com.talrinor.payments.net.action.RequestPaymentAction;

public final class PaymentSubmitter {

    public PayHttpClient client = new PayHttpClient();

    /**
     * 提交支付请求。
     */
    public final void submit(PayInfo payInfo, BankCardFullInfo cardInfo, ResultListener<Void> listener) {

        // payInfo and cardInfo are dereferenced without checks, so both must be non-null.
        RequestPaymentAction requestAction = new RequestPaymentAction();
        requestAction.bankCardNum = cardInfo.bankCardNum;
        requestAction.bankCardType = cardInfo.bankCardType;
        requestAction.mobile = cardInfo.mobile;
        requestAction.idCardNum = cardInfo.idCardNum;
        requestAction.bankCardHolder = cardInfo.bankCardHolder;
        requestAction.cvv2 = cardInfo.cvv2;
        requestAction.validDate = cardInfo.validDate;
        requestAction.bankCodeEn = cardInfo.bankCodeEn;

        requestAction.merchantNum = payInfo.merchantNum;
        requestAction.tradeNum = payInfo.tradeNum;
        requestAction.tradeName = payInfo.tradeName;
        requestAction.tradeDescription = payInfo.tradeDescription;
        // Time and amount are sent as text from the util formatters, not as raw values.
        requestAction.tradeTime = DateUtil.formatDate(payInfo.tradeTime);
        requestAction.tradeAmount = AmountUtil.formatAmount(payInfo.tradeAmount);
        requestAction.notifyUrl = payInfo.notifyUrl;
        // Set before signing so signType is already on the action SignUtil.sign receives.
        requestAction.signType = "RSA";
        try {
            requestAction.sign = SignUtil.sign(requestAction);
        } catch (Exception e) {
            // -4 marks a local signing failure; nothing is sent when signing throws.
            listener.onFailure(-4, "sign error:" + e.getMessage());
            return;
        }

        // The Void listener fits the spec table, which gives RequestPaymentAction no response type
        // to decode.
        client.execute(requestAction, new PaymentCallback(listener));
    }
}
