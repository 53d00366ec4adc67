/*
 * Serializable record of one card BIN entry: the prefix, its length, the matching card-number
 * length, card type and bank names.
 */
package com.talrinor.payments.bankcard;

import java.io.Serializable;

public final class BankCardBinInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String bankCardBin; // 卡bin码
    public int bankCardBinLength; // Bin的长度
    public int bankCardLength; // 匹配的银行卡卡号长度
    public String bankCardType; // 银行卡类型
    public String bankCodeEn; // 银行的英文名称
    public String bankName; // 银行的中文名称
}
