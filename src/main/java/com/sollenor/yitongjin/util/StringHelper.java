/*
 * Masks a range of a string's characters with asterisks.
 */
package com.sollenor.yitongjin.util;

public class StringHelper {

	/**
	 * 把 [start, end) 之间的字符换成 *, 如手机号 138****5678
	 */
	public static String strReplace(String str, int start, int end) {
		StringBuilder sb = new StringBuilder(str);
		// If start >= end, the string comes back unchanged. Any index outside the string throws
		// IndexOutOfBoundsException.
		for (int i = start; i < end; i++) {
			sb.setCharAt(i, '*');
		}
		return sb.toString();
	}
}
