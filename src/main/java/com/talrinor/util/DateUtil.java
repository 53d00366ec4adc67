/*
 * Formats a date as yyyyMMddHHmmss in the default time zone, with a new formatter per call because
 * SimpleDateFormat is not thread-safe.
 */
package com.talrinor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 交易时间格式：yyyyMMddHHmmss
 */
public final class DateUtil {

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	public static String format(Date date) {
		return formatDate(date);
	}
}
