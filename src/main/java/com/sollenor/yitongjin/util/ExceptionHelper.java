/*
 * Renders a throwable's full stack trace, causes included, into a string for logging.
 */
package com.sollenor.yitongjin.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHelper {

	public static String stackTraceToString(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
