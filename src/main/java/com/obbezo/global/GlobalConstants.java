/*
 * Holds app-wide constant strings and a few mutable static settings that other classes share: the
 * server address, upload subpaths, download directory, storage error text, a preferences key and
 * payment identifiers.
 */
package com.obbezo.global;

public class GlobalConstants {

	// 接口前缀
	public static final String URL = "http://api.gameapp.example/";

	public static final String BASE_IMG_URL = "upload/images";
	public static final String BASE_AVTAR_URL = "upload/avtar";

	/** --------------------------下载管理-------------------------- */
	public final static String DOWNLOAD_DIR = "/com.obbezo/";
	
	/**
	 * SD卡不可用或剩余空间不足时的提示信息
	 */
	public final static String ERROR_MESSAGE_ON_SD_CARD_NOT_AVAILABLE = "存储位置不可用或存储空间不足";
	
	/** 储存已下载的APK信息 key值 */
	public static final String SHARED_PREFERENCE_KEY_DOWNLOAD = "mDownload";

	/**
	 * 分享邀请码使用的下载链接地址
	 */
	public static String inviteCodeUrl = "";

	// 推广码
	public static final String PROMOTION = "default";
	/**
	 * APP_ID, MCHID and DISCOUNT_RATE are not final, so any code may reassign them at run time,
	 * and every reader then sees the new shared value.
	 */
	public static  String APP_ID = "YOUR_WECHAT_APP_ID";//应用ID
	public static  String MCHID = "YOUR_MCH_ID";//配置商户号
	public static  double DISCOUNT_RATE = 1;

}
