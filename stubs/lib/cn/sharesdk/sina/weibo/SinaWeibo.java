package cn.sharesdk.sina.weibo;

/** Stand-in for ShareSDK's 新浪微博 platform: its name and share parameters. */
public class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
