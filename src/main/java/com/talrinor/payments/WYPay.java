/*
 * Public entry point of the payment SDK: pay validates a merchant's PayInfo and, when it passes,
 * starts PayActivity for a result. verify both checks and normalises PayInfo in place. Required
 * fields that are missing or malformed stop it with an error message. Optional fields that are too
 * long are cut, and invalid ones are set to null. Checks run in a fixed order and the first
 * failure is returned.
 */
package com.talrinor.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrinor.util.StringUtil;
import com.talrinor.payments.app.AppContextHolder;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 对外提供的SDK主类。
 */
public class WYPay {
    /**
     * 支付成功后返回码
     */
    public static final int RESPONSE_SUCCESS = 0;

    /**
     * 支付错误后返回码
     */
    public static final int RESPONSE_ERROR = -1;

    /**
     * 支付取消后返回码
     */
    public static final int RESPONSE_CANCEL = -2;

    /**
     * 支付结果码
     */
    public static final String RESPONSE_CODE = "responseCode";

    /**
     * 支付结果描述
     */
    public static final String RESPONSE_MESSAGE = "responseMessage";

    /**
     * 快捷支付
     *
     * @param payInfo 支付信息
     * @param activity 启动此支付流程的Activity，执行完成后会回调启动它的onActivityResult()
     * @param requestCode 此请求码会回传给onActivityResult()的第一个参数。
     * @return 如果信息有效，则返回Null；否则返回错误描述。
     */
    public static String pay(PayInfo payInfo, Activity activity, int requestCode) {
        // The context holder must be set before verify, which reads AppContextHolder.context for
        // its messages and its network check.
        AppContextHolder.init(activity);
        String errorCode = verify(payInfo);
        if (errorCode != null) {
            return errorCode;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PayActivity.class);
        intent.putExtra(PayActivity.PAY_INFO, payInfo);
        // The payInfo goes in as it stands after verify, with any trimmed or nulled fields.
        activity.startActivityForResult(intent, requestCode);
        // errorCode is null at this point, so a started payment returns null.
        return errorCode;
    }

    /**
     * 校验输入信息的有效性。<br>
     * 如果信息有效，则返回Null；否则返回错误描述。可选字段无效时会在{@link PayInfo}实例中被赋为Null。
     */
    private static String verify(PayInfo payInfo) {
        Context context = AppContextHolder.context;
        StringBuilder builder = new StringBuilder();
        // Every parameter error is this common prefix plus one specific message; the network error
        // alone is returned without it.
        builder.append(context.getString(R.string.wyp_check_params_error));
        if (!AppContextHolder.isNetworkConnected()) {
            return context.getString(R.string.wyp_error_net_unconnect);
        }
        // Check 1: merchantNum
        if (TextUtils.isEmpty(payInfo.merchantNum)) {
            // Required text fields such as merchantNum return an error when they are empty or over
            // their limit, instead of being trimmed.
            return builder.append(context.getString(R.string.wyp_check_merchant_number_empty)).toString();
        }
        if (payInfo.merchantNum.length() > 50) {
            return builder.append(context.getString(R.string.wyp_check_merchant_number_length)).toString();
        }
        // Check 2: merchantRemark
        if (!TextUtils.isEmpty(payInfo.merchantRemark) && payInfo.merchantRemark.length() > 64) {
            // Optional text is cut to 64 characters rather than rejected.
            payInfo.merchantRemark = payInfo.merchantRemark.substring(0, 64);
        }
        // Check 3: bizType
        if (payInfo.bizType < 0 || payInfo.bizType >= 1000) {
            // An out-of-range bizType such as 1000 or -1 becomes 0 instead of failing.
            payInfo.bizType = 0;
        }
        // Check 4: tradeNum
        if (TextUtils.isEmpty(payInfo.tradeNum)) {
            return builder.append(context.getString(R.string.wyp_check_trade_number_empty)).toString();
        }
        if (payInfo.tradeNum.length() > 50) {
            return builder.append(context.getString(R.string.wyp_check_trade_number_length)).toString();
        }
        // Check 5: tradeName
        if (TextUtils.isEmpty(payInfo.tradeName)) {
            return builder.append(context.getString(R.string.wyp_check_trade_name_empty)).toString();
        }
        if (payInfo.tradeName.length() > 64) {
            return builder.append(context.getString(R.string.wyp_check_trade_name_length)).toString();
        }
        // Check 6: tradeDescription
        if (!TextUtils.isEmpty(payInfo.tradeDescription)
                && payInfo.tradeDescription.length() > 1024) {
            payInfo.tradeDescription = payInfo.tradeDescription.substring(0, 1024);
        }
        // Check 7.1: tradeTime
        if (payInfo.tradeTime == null) {
            return builder.append(context.getString(R.string.wyp_check_trade_time_empty)).toString();
        }
        // Check 7.2: tradeAmount
        if (payInfo.tradeAmount == null) {
            return builder.append(context.getString(R.string.wyp_check_trade_amount_empty)).toString();
        }
        BigDecimal amount = payInfo.tradeAmount;
        boolean amountCorrect = true;
        // The amount needs at most two decimal places and must lie between 0.01 and 9999999999.99
        // inclusive: 0.005 fails on scale, 0 fails the lower bound, and 10000000000 fails the
        // upper one.
        if (amount.scale() > 2) {
            amountCorrect = false;
        } else if (amount.compareTo(new BigDecimal("0.01")) == -1) {
            amountCorrect = false;
        } else if (amount.compareTo(new BigDecimal("9999999999.99")) == 1) {
            amountCorrect = false;
        }
        if (!amountCorrect) {
            return builder.append(context.getString(R.string.wyp_check_trade_amount_illegal)).toString();
        }
        // Check 8: Currency
        if (payInfo.currency != 156) {
            // Any currency other than 156 is rejected.
            return builder.append(context.getString(R.string.wyp_check_currency_illegal)).toString();
        }
        // Check 9: notifyUrl
        if (TextUtils.isEmpty(payInfo.notifyUrl)) {
            return builder.append(context.getString(R.string.wyp_check_notify_url_empty)).toString();
        }
        if (payInfo.notifyUrl.length() > 200) {
            return builder.append(context.getString(R.string.wyp_check_notify_url_length)).toString();
        }
        if (!Pattern.matches("(https?://(w{3}\\.)?)?\\w+\\.\\w+(\\.[a-zA-Z]+)*(:\\d{1,5})?(/\\w*)*" +
                "(\\??(.+=.*)?(&.+=.*)?)?", payInfo.notifyUrl)) {
            return builder.append(context.getString(R.string.wyp_check_notify_url_illegal)).toString();
        }
        // Check 10: userName
        if (!TextUtils.isEmpty(payInfo.userName) && payInfo.userName.length() > 32) {
            // Unlike merchantRemark, a userName over 32 characters is dropped rather than cut.
            payInfo.userName = null;
        }
        // Check 11: mobile
        if (!TextUtils.isEmpty(payInfo.mobile) && !StringUtil.isMobile(payInfo.mobile)) {
            payInfo.mobile = null;
        }
        // Check 12: email
        if (!TextUtils.isEmpty(payInfo.email)) {
            boolean emailCorrect = true;
            if (payInfo.email.length() > 64) {
                emailCorrect = false;
            } else if (payInfo.email == null || payInfo.email.trim().length() == 0) {
                emailCorrect = false;
            } else if (!Pattern.compile("\\w+@\\w+\\.[a-z]+(\\.[a-z]+)?").matcher(
                    payInfo.email).matches()) {
                emailCorrect = false;
            }
            if (!emailCorrect) {
                payInfo.email = null;
            }
        }
        // Check 13: realName
        if (!TextUtils.isEmpty(payInfo.realName) && !StringUtil.isName(payInfo.realName)) {
            payInfo.realName = null;
        }
        // Check 14: idNum
        if (!TextUtils.isEmpty(payInfo.idNum)) {
            // An idNum over 18 characters is dropped before the format check runs.
            if (payInfo.idNum.length() > 18) {
                payInfo.idNum = null;
            } else if (!StringUtil.isIdNum(payInfo.idNum)) {
                payInfo.idNum = null;
            }
        }
        // Check 15: bankcards
        if (payInfo.bankcards != null && payInfo.bankcards.size() > 10) {
            // A list of more than 10 cards is rejected outright; null or empty lists skip the
            // per-card checks.
            return builder.append(context.getString(R.string.wyp_check_cards_length)).toString();
        }

        if (payInfo.bankcards != null && payInfo.bankcards.size() > 0) {
            for (BankCard bankCard : payInfo.bankcards) {
                // Check 16: 银行卡号
                if (TextUtils.isEmpty(bankCard.cardNum)) {
                    // Each card needs a valid number, and the first bad card ends verification;
                    // its invalid optional holder fields are only set to null.
                    return builder.append(context.getString(R.string.wyp_check_card_number_empty)).toString();
                }
                if (!StringUtil.isCardNumber(bankCard.cardNum)) {
                    return builder.append(context.getString(R.string.wyp_check_card_number_illegal)).toString();
                }
                // Check 17: cardHolderName
                if (!TextUtils.isEmpty(bankCard.cardHolderName) && !StringUtil.isName(bankCard.cardHolderName)) {
                    bankCard.cardHolderName = null;
                }
                // Check 18: cardHolderMobile
                if (!TextUtils.isEmpty(bankCard.cardHolderMobile) && !StringUtil.isMobile(bankCard.cardHolderMobile)) {
                    bankCard.cardHolderMobile = null;
                }
                // Check 19: cardHolderIDNum
                if (!TextUtils.isEmpty(bankCard.cardHolderIDNum) && !StringUtil.isIdNum(bankCard.cardHolderIDNum)) {
                    bankCard.cardHolderIDNum = null;
                }
                // Check 20: cardValidDate
                if (!TextUtils.isEmpty(bankCard.cardValidDate) && !StringUtil.isValidDate(bankCard.cardValidDate)) {
                    bankCard.cardValidDate = null;
                }
            }
        }
        // Null means valid; pay relies on this to start PayActivity.
        return null;
    }

}
