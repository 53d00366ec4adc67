/*
 * Fills the check code field from an incoming SMS when the message comes from one fixed sender
 * address.
 */
package com.talrinor.payments.base.bankcard;

import com.talrinor.util.SmsParser;
import com.talrinor.util.StringUtil;
import com.talrinor.payments.pay.SmsListener;

final class SmsCodeReceiver implements SmsListener {
    final SmsVerifyFragment fragment;

    SmsCodeReceiver(SmsVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSmsReceived(String orgAddr, String content) {
        if (!orgAddr.equals("1069000000000")) {
            return;
        }
        // Messages from other senders are ignored, and an empty parse result leaves the field
        // unchanged.
        String checkCode = SmsParser.parseCheckCode(content);
        if (StringUtil.isNotEmpty(checkCode)) {
            this.fragment.smsCheckView.setCheckCode(checkCode);
        }
    }
}
