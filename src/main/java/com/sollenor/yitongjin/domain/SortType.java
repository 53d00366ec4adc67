/*
 * Immutable sort option made of a display name and the int order value that getValue returns.
 */
package com.sollenor.yitongjin.domain;

/**
 * 借款列表排序方式
 */
public class SortType {
	private String name;
	private int order;

	public SortType(String name, int order) {
		this.name = name;
		this.order = order;
	}

	public String getName() {
		return name;
	}
	public int getValue() {
		return order;
	}
}
