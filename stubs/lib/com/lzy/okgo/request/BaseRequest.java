package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;

/**
 * Stand-in for OkGo 2.x's BaseRequest as the download code uses it: an address with its headers,
 * made into a call of OkGo's OkHttpClient, which does the real work.
 */
public abstract class BaseRequest {

	protected final String url;
	private final Headers.Builder headers = new Headers.Builder();

	protected BaseRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/** Sets (replaces) one header of this request. */
	public BaseRequest headers(String name, String value) {
		synchronized (headers) {
			headers.set(name, value);
		}
		return this;
	}

	protected abstract Request generateRequest(Request.Builder builder);

	public Call getCall() {
		Request.Builder builder = new Request.Builder().url(url);
		synchronized (headers) {
			builder.headers(headers.build());
		}
		return OkGo.getInstance().getOkHttpClient().newCall(generateRequest(builder));
	}
}
