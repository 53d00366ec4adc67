/*
 * Serializable holder of the card data a payment needs: bank identity, card number and type,
 * holder name, ID number, reserved mobile, CVV2 and validity date, which PaymentSubmitter copies
 * into RequestPaymentAction.
 */
package com.talrinor.payments.bankcard;

import java.io.Serializable;

public final class BankCardFullInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String bankLogo; // 银行LOGO图片的url地址
    public String bankCodeEn; // 银行的英文名称
    public String bankName; // 银行的中文名称
    public String bankCardType; // 银行卡类型
    public String bankCardTypeDescrption; // 银行卡类型描述
    public String bankCardNum; // 银行卡卡号
    public String bankCardHolder; // 银行卡持卡人姓名
    public String idCardNum; // 身份证号码
    public String mobile; // 银行卡预留手机号码
    public String cvv2; // 信用卡的安全码
    public String validDate; // 信用卡的有效期
}
