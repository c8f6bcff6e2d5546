package com.tencent.mm.sdk.modelpay;

/**
 * Stand-in for the WeChat SDK's (libammsdk) pay request: the fields the app fills in.
 */
public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
