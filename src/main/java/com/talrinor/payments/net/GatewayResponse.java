/*
 * Carries one gateway reply: code, message, parsed data, or the network error behind a failure;
 * resultCode starts at -1, so an unfilled response reads as a network failure in PaymentCallback.
 */
package com.talrinor.payments.net;

/**
 * 支付网关响应信息。
 */
public final class GatewayResponse<DataType> {

    // 错误类型
    public int resultCode = -1; // 请求响应码
    public String resultMsg = ""; // 响应信息描述
    public DataType resultData = null; // 响应数据实体

    // 网络错误信息
    public Throwable error = null; // 网络错误

    // 构造函数
    public GatewayResponse() {
        super();
    }

    /**
     * 构造失败对象
     */
    public GatewayResponse(int resultCode, Throwable error) {
        super();
        this.resultCode = resultCode;
        this.error = error;
    }

}
