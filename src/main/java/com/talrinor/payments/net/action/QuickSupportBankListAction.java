package com.talrinor.payments.net.action;

/**
 * get bank list
 */
public class QuickSupportBankListAction extends MerchantAction {

}
