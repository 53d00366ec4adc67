/*
 * Same title and detail-page URL pair as SafeBZ, with nothing added.
 */
package com.sollenor.yitongjin.domain;

/**
 * 标题和详情页地址, 同 SafeBZ
 */
public class Product extends SafeBZ {

	public Product(String title, String url) {
		super(title, url);
	}
}
