/*
 * Pairs an endpoint URL with the Gson type of its resultData; a null type means no data is
 * decoded.
 */
package com.talrinor.payments.net;

import java.lang.reflect.Type;

/**
 * 请求规范。
 */
public final class RequestSpec {

    /**
     * 请求的url
     */
    public String url;

    /**
     * 返回结果的数据类型
     */
    public Type responseType;

    public RequestSpec(String url, Type responseType) {
        super();
        this.url = url;
        this.responseType = responseType;
    }

}
