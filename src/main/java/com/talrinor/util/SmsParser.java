/*
 * String helpers for display masking, card-number grouping, valid-date reordering and pulling a
 * six-digit code out of SMS text. Every mask except maskDate goes through keep.
 */
package com.talrinor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 掩码、格式化，以及从短信中取验证码。
 */
public final class SmsParser {

	private static final Pattern CHECK_CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	/** 保留前head位和后tail位，其余换成* */
	private static String keep(String text, int head, int tail) {
		StringBuilder builder = new StringBuilder(text);
		// Text no longer than head + tail comes back unchanged; "12345678901" with head 3 and tail
		// 4 gives "123****8901".
		for (int i = head; i < text.length() - tail; i++)
			builder.setCharAt(i, '*');
		return builder.toString();
	}

	public static String mask(String text) {
		return keep(text, 0, 0);
	}

	public static String maskName(String name) {
		return keep(name, 0, 1);
	}

	public static String maskIdcard(String idNum) {
		return keep(idNum, 4, 4);
	}

	public static String maskPhone(String mobile) {
		return keep(mobile, 3, 4);
	}

	public static String maskMobile(String mobile) {
		return maskPhone(mobile);
	}

	/** MM/YY → ** / ** */
	public static String maskDate(String date) {
		return date.replaceAll("\\d", "*");
	}

	public static String maskCardNumber(String cardNumber) {
		return formatCardNumber(keep(cardNumber, 4, 4));
	}

	/** 每四位一组，空格分隔 */
	public static String formatCardNumber(String cardNumber) {
		// The lookahead avoids a trailing space: "12345678" becomes "1234 5678".
		return cardNumber.replaceAll("(.{4})(?=.)", "$1 ");
	}

	public static String strip(String text, String separator) {
		return text.replace(separator, "");
	}

	/** 用户输入的MMYY → 网关要的YYMM */
	public static String parseValidDate(String date) {
		// "0826" becomes "2608"; input shorter than two characters throws.
		return date.substring(2) + date.substring(0, 2);
	}

	/** 短信中的6位验证码 */
	public static String parseCheckCode(String smsBody) {
		Matcher matcher = CHECK_CODE.matcher(smsBody);
		// The lookarounds reject digits inside longer runs, and the first match wins.
		return matcher.find() ? matcher.group() : null;
	}
}
