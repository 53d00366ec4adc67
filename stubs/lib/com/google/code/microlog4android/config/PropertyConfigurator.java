/*
 * Stand-in for microlog4android's PropertyConfigurator (no registry here serves it): the stand-in
 * Logger always writes to android.util.Log, so there is nothing to configure.
 */
package com.google.code.microlog4android.config;

import android.content.Context;

public class PropertyConfigurator {

	public static PropertyConfigurator getConfigurator(Context context) {
		return new PropertyConfigurator();
	}

	/**
	 * Empty in this stub; microlog4android's configure() reads microlog.properties to set up its
	 * appenders.
	 */
	public void configure() {
	}
}
