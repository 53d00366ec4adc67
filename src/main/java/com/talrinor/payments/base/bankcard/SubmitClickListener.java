/*
 * Validates the entered check code, then builds and signs a ConfirmPaymentAction from the shared
 * PayData's card and trade info and executes it through the payment client. SubmitCallback handles
 * the reply, and the submit button is re-enabled on every path that sends nothing.
 */
package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.util.AmountUtil;
import com.talrinor.util.DateUtil;
import com.talrinor.util.StringUtil;
import com.talrinor.util.sign.SignUtil;
import com.talrinor.payments.PayInfo;
import com.talrinor.payments.R;
import com.talrinor.payments.bankcard.BankCardFullInfo;
import com.talrinor.payments.base.ResultListener;
import com.talrinor.payments.net.action.ConfirmPaymentAction;
import com.talrinor.payments.pay.PaymentCallback;
import com.talrinor.payments.widget.WYPToast;

final class SubmitClickListener implements View.OnClickListener {
    final SmsVerifyFragment fragment;

    SubmitClickListener(SmsVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String checkCode = this.fragment.smsCheckView.getCheckCode();
        // An empty code shows a toast and re-enables the button without contacting the server.
        if (!StringUtil.isNotEmpty(checkCode)) {
            WYPToast.createTextToast(this.fragment.getString(R.string.wyp_check_activecode)).show();
            this.fragment.submitButton.setEnabled(true);
        } else if (this.fragment.showNetProgress()) {
            PayData data = (PayData) this.fragment.uiData;
            PayInfo payInfo = data.payInfo;
            BankCardFullInfo cardInfo = data.cardInfo;
            // Created here on the UI thread, so its handle methods run on that thread.
            ResultListener callback = new SubmitCallback(this, data);
            ConfirmPaymentAction action = new ConfirmPaymentAction();
            action.bankCardNum = cardInfo.bankCardNum;
            action.bankCardType = cardInfo.bankCardType;
            action.mobile = cardInfo.mobile;
            action.idCardNum = cardInfo.idCardNum;
            action.bankCardHolder = cardInfo.bankCardHolder;
            action.cvv2 = cardInfo.cvv2;
            action.validDate = cardInfo.validDate;
            action.bankCodeEn = cardInfo.bankCodeEn;
            action.merchantNum = payInfo.merchantNum;
            action.tradeNum = payInfo.tradeNum;
            action.tradeName = payInfo.tradeName;
            action.tradeDescription = payInfo.tradeDescription;
            // Time and amount are converted by DateUtil.format and AmountUtil.toFen before
            // sending.
            action.tradeTime = DateUtil.format(payInfo.tradeTime);
            action.tradeAmount = AmountUtil.toFen(payInfo.tradeAmount);
            action.notifyUrl = payInfo.notifyUrl;
            action.checkCode = checkCode;
            action.signType = "RSA";
            try {
                // Signing runs after every other field is set. Example: if it throws,
                // onFailure(-4, "sign error:...") posts to the handler. Because the message is
                // non-empty and -4 is not one of the three codes, SubmitCallback stores it, shows
                // it and opens PayFailFragment, then re-enables the button and closes the
                // progress.
                action.sign = SignUtil.sign(action);
            } catch (Exception e) {
                callback.onFailure(-4, "sign error:" + e.getMessage());
                return;
            }
            // PaymentCallback wraps the listener so the client's reply reaches SubmitCallback.
            this.fragment.payManager.client.execute(action, new PaymentCallback(callback));
        } else {
            this.fragment.submitButton.setEnabled(true);
        }
    }
}
