package com.lzy.okgo.request;

import okhttp3.Request;

/** Stand-in for OkGo 2.x's GetRequest (made by OkGo.get): an HTTP GET through OkGo's OkHttpClient. */
public class GetRequest extends BaseRequest {

	public GetRequest(String url) {
		super(url);
	}

	@Override
	protected Request generateRequest(Request.Builder builder) {
		return builder.get().build();
	}
}
