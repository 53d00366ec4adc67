/*
 * Pairs a URL with a numeric method code. getMethod returns GET for 1 and POST for any other
 * value.
 */
package com.sollenor.yitongjin.domain;

/**
 * 服务端配置的接口地址
 */
public class RemoteAction {
	private int method;		// 1 = GET, 2 = POST
	private String url;

	public RemoteAction(int method, String url) {
		this.method = method;
		this.url = url;
	}

	public String getMethod() {
		return method == 1 ? "GET" : "POST";
	}
	public String getUrl() {
		return url;
	}
}
