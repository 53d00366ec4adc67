/*
 * Single-method callback that receives a request result as a plain Object.
 */
package com.talrinor.callback;

/**
 * 异步请求的回调，在请求所在的后台线程上调用。
 */
public interface AsyncCallback {

    void onResult(Object result);

}
