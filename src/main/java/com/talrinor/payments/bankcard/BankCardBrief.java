/*
 * Serializable summary of one bank: English code, Chinese name, logo URL and card type, filled by
 * Gson from lists.
 */
package com.talrinor.payments.bankcard;

import java.io.Serializable;

public final class BankCardBrief implements Serializable {
    private static final long serialVersionUID = 1L;
    public String bankCodeEn; // 银行的英文简称
    public String bankName; // 银行的中文名称
    public String bankLogo; // 银行LOGO图片的url地址
    public String bankCardType; // 银行卡类型
}
