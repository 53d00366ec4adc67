/*
 * Holds one PayHttpClient, created when the holder is constructed.
 */
package com.talrinor.payments.pay;

import com.talrinor.payments.http.PayHttpClient;

/**
 * 支付http客户端持有者。
 */
public final class PayClientHolder {
    public PayHttpClient client = new PayHttpClient();
}
