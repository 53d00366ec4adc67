/*
 * Request body for starting a card payment: card details, trade details and notify URL, filled by
 * PaymentSubmitter, which sets signType to RSA and then computes sign.
 */
package com.talrinor.payments.net.action;

/**
 * RequestPaymentAction 申请支付
 */
public class RequestPaymentAction extends MerchantAction {

    // forward field
    public String bankCardNum;
    public String bankCardType;
    public String mobile;
    public String idCardNum;
    public String bankCardHolder;
    public String cvv2;
    public String validDate;
    public String bankCodeEn;
    public String tradeNum;
    public String tradeName;
    public String tradeDescription;
    public String tradeTime;
    public String tradeAmount;
    public String notifyUrl;

    // common field
    public String sign;
    public String signType;

}
