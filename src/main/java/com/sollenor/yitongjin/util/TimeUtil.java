/*
 * Formats backend timestamps, given in seconds, as text in the device's default time zone.
 */
package com.sollenor.yitongjin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 后台的时间都是Unix时间戳(秒)
 */
public class TimeUtil {

	/** 时间戳(秒) 转成 "yyyy-MM-dd HH:mm:ss" */
	public static String getStrTime(String seconds) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Seconds are multiplied by 1000 for Date. Non-numeric input throws NumberFormatException.
		// For example, "0" gives 1970-01-01 00:00:00 in UTC.
		return format.format(new Date(Long.parseLong(seconds.trim()) * 1000L));
	}

	/** 时间戳(秒) 加上天数后的日期 "yyyy-MM-dd", 如起息日 */
	public static String plusTime(String seconds, int days) throws ParseException {
		long time;
		try {
			time = Long.parseLong(seconds.trim());
		} catch (NumberFormatException e) {
			// Bad numbers are rethrown as ParseException at offset 0, so callers handle a single
			// checked type.
			throw new ParseException(seconds, 0);
		}
		// Adds calendar days, so month ends roll over: 31 Jan plus 1 day gives 1 Feb.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time * 1000L);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}
}
