/*
 * Request body for confirming a payment: it repeats the card and trade fields of
 * RequestPaymentAction, adds checkCode, and carries a signature with its type, all serialized by
 * Gson.
 */
package com.talrinor.payments.net.action;

/**
 * ConfirmPaymentAction 确认支付
 */
public class ConfirmPaymentAction extends MerchantAction {

    // call-forward
    public String checkCode;

    // forward reuse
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

    // common compulsory
    public String sign;
    public String signType;

}
