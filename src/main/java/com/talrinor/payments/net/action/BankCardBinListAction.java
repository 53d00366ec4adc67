package com.talrinor.payments.net.action;

/**
 * get bin list
 */
public class BankCardBinListAction extends MerchantAction {

    // compulsory
    public String sysDataTime = null;

}
