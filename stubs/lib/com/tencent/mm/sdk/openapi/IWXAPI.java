package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's (libammsdk) API handle: only the call the app makes.
 */
public interface IWXAPI {
	boolean sendReq(PayReq req);
}
