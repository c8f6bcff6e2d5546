/*
 * Static helpers for APK files. They read the package name from an archive, check whether that
 * package is installed, and open the system install or uninstall screens through intents.
 */
package com.obbezo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 安装包工具：安装、卸载、读取安装包的包名、判断安装包对应的应用是否已安装。
 */
public class ApkUtils {

	/** 安装包对应的应用是否已安装 */
	public static boolean isAvailable(Context context, File file) {
		String packageName = getPackageName(context, file.getAbsolutePath());
		// An unreadable or non-APK file yields no package name, so it counts as not installed.
		if (packageName == null) {
			return false;
		}
		try {
			// Once the name is known, NameNotFoundException is the only path that reports not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 安装包的包名，读不出时为 null */
	public static String getPackageName(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : info.packageName;
	}

	public static void install(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the given context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void uninstall(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
