/*
 * Common request fields serialized into every gateway call; device ID and OS version are read when
 * each action is constructed.
 */
package com.talrinor.payments.net.action;

import com.talrinor.payments.app.AppContextHolder;

/**
 * 请求action。
 */
public class BaseAction {

    // compulsory
    public String version = "1.0";
    public String deviceId = AppContextHolder.getDeviceId();
    public String clientName = "android";
    public String osVersion = AppContextHolder.getOsVersion(); // 客户端OS版本

}
