/*
 * Turns a GatewayResponse delivered by the HTTP client into ResultListener calls: code 0 is
 * success with data, -1 a network failure with a localized message chosen from the exception type,
 * -2 a cancellation, and any other code a failure carrying the gateway's own code and message.
 */
package com.talrinor.payments.pay;

import com.talrinor.callback.AsyncCallback;
import com.talrinor.payments.R;
import com.talrinor.payments.app.AppContextHolder;
import com.talrinor.payments.base.ResultListener;
import com.talrinor.payments.net.GatewayResponse;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 支付回调。
 */
public final class PaymentCallback<DataType> implements AsyncCallback {

    protected ResultListener<DataType> callback = null;

    public PaymentCallback(ResultListener<DataType> callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Object rsp) {

        // Unchecked cast: the response data must match DataType, or onSuccess receives the wrong
        // type.
        GatewayResponse<DataType> response = (GatewayResponse<DataType>) rsp;

        // A null listener or null response drops the result silently.
        if (callback != null && response != null) {
            String resultMsg = null;
            switch (response.resultCode) {
            case 0:
                callback.onSuccess(response.resultData, response.resultMsg);
                // Cleared after delivery so the response no longer references the data.
                response.resultData = null;
                break;
            case -1:
                // Default message when the error is null or of a type not listed below.
                resultMsg = AppContextHolder.context.getString(R.string.wyp_error_net_unconnect);
                if (response.error != null) {
                    // timeouts are InterruptedIOExceptions too, so they are checked first
                    if (response.error instanceof SocketTimeoutException
                            || response.error instanceof ConnectTimeoutException) {
                        resultMsg = AppContextHolder.context.getString(R.string.wyp_error_net_timeout);
                    } else if (response.error instanceof UnknownHostException || response.error instanceof SocketException
                            || response.error instanceof InterruptedIOException) {
                        // For example an UnknownHostException picks this message, and
                        // onFailure(-1, it) follows.
                        resultMsg = AppContextHolder.context.getString(R.string.wyp_error_net_nohost);
                    }
                }
                callback.onFailure(-1, resultMsg);
                break;
            case -2:
                callback.onCancel();
                break;
            default:
                // Any other code, positive or below -2, reaches the listener with the gateway's
                // own resultMsg.
                callback.onFailure(response.resultCode, response.resultMsg);
                break;
            }
        }
    }

}
