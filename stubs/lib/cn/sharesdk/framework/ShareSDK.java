package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (MobTech): a sign-in/share service that can't be had here. Hands out platforms that
 * share nothing and report so (see {@link Platform#share}).
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
