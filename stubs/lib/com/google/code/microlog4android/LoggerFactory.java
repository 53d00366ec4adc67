/*
 * Stand-in for microlog4android's LoggerFactory (no registry here serves it).
 */
package com.google.code.microlog4android;

public class LoggerFactory {

	public static Logger getLogger() {
		return new Logger("microlog");
	}
}
