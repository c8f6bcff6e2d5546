/*
 * Reads the device's Settings.Secure ANDROID_ID and the Build.MODEL string. Each call queries
 * afresh and nothing is cached.
 */
package com.obbezo.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息：请求里的 udid 和 device
 */
public class DeviceUtils {

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
