/*
 * Serializable card and holder record that Gson fills, as a list, from the bank-card info
 * endpoint's resultData, carrying bank identity, card number and type, holder name, mobile, ID
 * number and validity date.
 */
package com.talrinor.payments.bankcard;

import java.io.Serializable;

/**
 * 持卡人信息。
 */
public final class CardHolderInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String bankLogo; // 银行LOGO图片的url地址
    public String bankCodeEn; // 银行的英文名称
    public String bankName; // 银行的中文名称
    public String bankCardType; // 银行卡类型
    public String bankCardTypeDescription; // 银行卡的类型描述
    public String bankCardNum; // 银行卡的卡号
    public String cardHolderName; // 银行卡的持卡人姓名
    public String cardHolderMobile; // 银行卡的持卡人预留手机号
    public String cardHolderIDNum; // 银行卡的持卡人身份证号

    public String cardValidDate; // 信用卡有效期

}
