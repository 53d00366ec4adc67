/*
 * Stand-in for microlog4android's Logger (no registry here serves it): logs through android.util.Log.
 */
package com.google.code.microlog4android;

import android.util.Log;

public class Logger {

	private final String tag;

	Logger(String tag) {
		this.tag = tag;
	}

	public void debug(Object message) {
		Log.d(tag, String.valueOf(message));
	}
}
