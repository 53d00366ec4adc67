/*
 * Holds one lazily built HttpClient for the whole app. Its thread-safe connection pool lets
 * several threads send at once, and its cookie store carries the server session from one request
 * to the next. post and get send through the client passed in and return the body text. Any
 * failure becomes the ERROR_CONNECT marker instead of an exception.
 */
package com.sollenor.yitongjin.util;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import android.content.Context;
import android.util.Log;

import com.sollenor.yitongjin.global.G;

/**
 * 整个应用共用一个HttpClient, 它保存服务器的cookie(会话)
 */
public class MyHttpClient {

	/**
	 * Returned in place of a body, so callers compare against this value instead of catching
	 * exceptions.
	 */
	public static final String ERROR_CONNECT = "error_connect";

	private static HttpClient httpClient;

	/**
	 * synchronized so that concurrent first calls build only one client.
	 */
	public static synchronized HttpClient getHttpClient(Context context) {
		if (httpClient == null) {
			// This first client only supplies default params and the default scheme registry for
			// the pooled client built below.
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			// Allows 15 s to connect and 30 s of silence while reading before timing out.
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			// 等待连接池的连接也有时限
			ConnManagerParams.setTimeout(params, 15000);
			// Caps pooled connections to any one host at 8.
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(8));
			// 多个线程同时请求
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
					client.getConnectionManager().getSchemeRegistry()), params);
		}
		return httpClient;
	}

	/**
	 * 表单方式POST, 返回响应内容; 连接失败时返回 "error_connect"
	 * @param charset 编码, 空时用UTF-8
	 */
	public static String post(HttpClient client, String url, String charset, List<NameValuePair> params) {
		// A null or empty charset falls back to UTF-8. The chosen encoding is used both for the
		// form body and for decoding the response.
		String encoding = charset == null || charset.length() == 0 ? "UTF-8" : charset;
		try {
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(params, encoding));
			// The body is returned whatever the status code; only exceptions turn into
			// ERROR_CONNECT.
			return execute(client, request, encoding);
		} catch (Exception e) {
			Log.w(G.tag("Http"), "post " + url + ": " + e);
			return ERROR_CONNECT;
		}
	}

	public static String get(HttpClient client, String url) {
		try {
			return execute(client, new HttpGet(url), "UTF-8");
		} catch (Exception e) {
			Log.w(G.tag("Http"), "get " + url + ": " + e);
			return ERROR_CONNECT;
		}
	}

	/**
	 * Reading the whole entity consumes it and frees the pooled connection. The status line is not
	 * looked at.
	 */
	private static String execute(HttpClient client, HttpUriRequest request, String encoding) throws Exception {
		HttpResponse response = client.execute(request);
		return EntityUtils.toString(response.getEntity(), encoding);
	}
}
