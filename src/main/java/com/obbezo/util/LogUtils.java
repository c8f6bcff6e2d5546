/*
 * Forwards to android.util.Log, turning a null message into the text "null" via String.valueOf.
 */
package com.obbezo.util;

import android.util.Log;

public class LogUtils {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
