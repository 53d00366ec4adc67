package com.talrinor.payments.net.action;

/**
 * 拥有商户属性的action。
 */
public class MerchantAction extends BaseAction {

    // compulsory
    public String merchantNum;

}
