package cn.sharesdk.wechat.moments;

/** Stand-in for ShareSDK's 微信朋友圈 platform: its name and share parameters. */
public class WechatMoments {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
