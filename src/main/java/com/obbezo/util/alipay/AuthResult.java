/*
 * Parses a raw Alipay auth result map into three fields and leaves any missing field null.
 */
package com.obbezo.util.alipay;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus，以及result（k=v&k=v）中的result_code和auth_code
 */
public class AuthResult {
	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		// Each pair splits at its first '=', so a value may itself contain '='. Pairs without any
		// '=' are skipped.
		for (String pair : result.split("&")) {
			int i = pair.indexOf('=');
			if (i < 0) {
				continue;
			}
			String value = pair.substring(i + 1);
			// With removeBrackets, auth_code="abc" yields abc. A lone quote is kept, because the
			// value's length must exceed 1.
			if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			// Keys are matched by prefix, and a repeated key keeps its last value.
			if (pair.startsWith("result_code=")) {
				resultCode = value;
			} else if (pair.startsWith("auth_code=")) {
				authCode = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
