/*
 * Every getter and setter reopens the private "config" preferences file through the given context,
 * so all callers share one set of keys.
 */
package com.obbezo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（SharedPreferences 文件 "config"）
 */
public class SharedPreferencesUtils {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// apply writes to disk asynchronously, but reads see the new value at once.
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}
}
