package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's (libammsdk) factory, a plain billing stand-in: there is no WeChat
 * here, so the handle it makes sends nothing and pays nothing (sendReq answers false).
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
