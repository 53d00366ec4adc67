/*
 * Runs each gateway request on its own new background thread. PayApiClient builds the POST for a
 * BaseAction, the shared static HttpClient sends it, and PayApiClient parses the body. The
 * resulting GatewayResponse goes to the callback on that same thread, and any exception becomes
 * resultCode -1 carrying the exception. loadImage follows the same path with a plain GET and
 * decodes the bytes into a Bitmap.
 */
package com.talrinor.payments.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrinor.callback.AsyncCallback;
import com.talrinor.payments.net.GatewayResponse;
import com.talrinor.payments.net.PayApiClient;
import com.talrinor.payments.net.action.BankCardBinListAction;
import com.talrinor.payments.net.action.BankCardInfoAction;
import com.talrinor.payments.net.action.BaseAction;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 支付网关的异步http客户端：在后台线程里发请求，把结果（GatewayResponse）交给回调。
 */
public final class PayHttpClient {

    private final PayApiClient api = new PayApiClient();

    /** 一个客户端，多个线程共用它的连接 */
    private static final HttpClient client = newClient();

    /**
     * Typed entry points; both delegate to execute unchanged.
     */
    public final void fetchBankCardBins(BankCardBinListAction action, AsyncCallback callback) {
        execute(action, callback);
    }

    public final void fetchBankCardInfo(BankCardInfoAction action, AsyncCallback callback) {
        execute(action, callback);
    }

    /**
     * POST请求网关并解析响应；网络或解析失败时回调 GatewayResponse(-1, 异常)。
     */
    public final void execute(final BaseAction action, final AsyncCallback callback) {
        new Thread() {
            @Override
            public void run() {
                GatewayResponse response;
                try {
                    // The HTTP status is not checked here, so any body that comes back goes to
                    // parseResponse; UTF-8 is used only when the entity declares no charset.
                    HttpResponse httpResponse = client.execute(api.buildRequest(action));
                    response = api.parseResponse(action, EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
                } catch (Exception e) {
                    response = new GatewayResponse(-1, e);
                }
                // This line is reached on success and on failure, so the callback runs once per
                // call on this worker thread; UI work must be posted to the main thread.
                callback.onResult(response);
            }
        }.start();
    }

    /**
     * 下载图片，成功时resultData为Bitmap。
     */
    public final void loadImage(final String url, final AsyncCallback callback) {
        new Thread() {
            @Override
            public void run() {
                GatewayResponse<Bitmap> response;
                try {
                    byte[] image = EntityUtils.toByteArray(client.execute(new HttpGet(url)).getEntity());
                    response = new GatewayResponse<Bitmap>();
                    response.resultCode = 0;
                    // decodeByteArray returns null when the bytes are not an image, which yields
                    // resultCode 0 with a null resultData.
                    response.resultData = BitmapFactory.decodeByteArray(image, 0, image.length);
                } catch (Exception e) {
                    response = new GatewayResponse<Bitmap>(-1, e);
                }
                callback.onResult(response);
            }
        }.start();
    }

    private static HttpClient newClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        // The first client only supplies the params and its scheme registry. The returned client
        // uses a thread-safe connection manager, so the concurrent worker threads can share it. It
        // waits 20 s to connect and 30 s for data.
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                client.getConnectionManager().getSchemeRegistry()), params);
    }
}
