package com.talrinor.payments.net.action;

/**
 * get one bankCardInfo
 */
public class BankCardInfoAction extends MerchantAction {

    // compulsory
    public String bankCardNum;

}
