/*
 * Reads the running app's versionCode from PackageManager. It returns 0 if the app's own package
 * cannot be found.
 */
package com.obbezo.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

	/**
	 * 当前应用的版本号（versionCode），取不到时为 0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
