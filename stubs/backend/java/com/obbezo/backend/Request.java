package com.obbezo.backend;

import java.util.Map;

/** One decoded request: its parameters, the files it uploaded (field name to served address) and the backend. */
public class Request {

	public final Backend backend;
	public final Map<String, String> params;
	public final Map<String, String> files;

	Request(Backend backend, Map<String, String> params, Map<String, String> files) {
		this.backend = backend;
		this.params = params;
		this.files = files;
	}

	/** The parameter's value, or "" when the request has none. */
	public String get(String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	public int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The user named by the "userid" parameter, or null. */
	public Users.User user() {
		return backend.users().byId(get("userid"));
	}
}
