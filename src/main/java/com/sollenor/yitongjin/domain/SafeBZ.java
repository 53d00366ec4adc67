/*
 * Immutable pair of a title and a detail-page URL; both values are fixed by the constructor.
 */
package com.sollenor.yitongjin.domain;

/**
 * 列表项: 标题和详情页地址 (安全保障, 帮助, 产品介绍)
 */
public class SafeBZ {
	private String title;
	private String url;

	public SafeBZ(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
}
