package com.talrinor.payments.net;

/**
 * 服务器API基类。
 */
public class BaseApi {

}
