/*
 * Serializable holder for one bank card that a merchant passes in through PayInfo; WYPay.verify
 * requires only cardNum and sets invalid optional holder fields to null.
 */
package com.talrinor.payments;

import java.io.Serializable;

/**
 * 银行卡信息
 */
public class BankCard implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 银行卡号。
     */
    public String cardNum;

    /**
     * 持卡人姓名。非必填字段<br>
     */
    public String cardHolderName;

    /**
     * 持卡人身份证号。非必填字段<br>
     */
    public String cardHolderIDNum;

    /**
     * 持卡人手机号。非必填字段<br>
     */
    public String cardHolderMobile;

    /**
     * 银行卡的有效期。非必填字段。
     */
    public String cardValidDate;

}
