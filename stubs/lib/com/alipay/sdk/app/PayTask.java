package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask, a plain billing stand-in: no payment service stands behind
 * it, so every payment answers unpaid (resultStatus "4000", the result empty). Only a test may put a
 * {@link Wallet} in {@link #wallet}, and that wallet then answers for the payment.
 */
public class PayTask {

	public interface Wallet {
		Map<String, String> pay(String orderInfo);
	}

	public static Wallet wallet;

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		if (wallet != null) {
			return wallet.pay(orderInfo);
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "4000");
		result.put("result", "");
		result.put("memo", "支付服务不可用");
		return result;
	}
}
