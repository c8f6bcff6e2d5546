/*
 * Copies resultStatus and result from a raw Alipay pay result map. A null map leaves both fields
 * null.
 */
package com.obbezo.util.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus（9000为成功）、result（结果体）
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
