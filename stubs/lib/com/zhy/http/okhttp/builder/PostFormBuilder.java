package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Stand-in for OkHttpUtils' PostFormBuilder: a multipart form post of fields and files. */
public class PostFormBuilder {

	private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private String url;

	public PostFormBuilder addFile(String name, String fileName, File file) {
		// Every file part is sent as application/octet-stream, where OkHttpUtils guesses the type
		// from the file name.
		body.addFormDataPart(name, fileName, RequestBody.create(MediaType.get("application/octet-stream"), file));
		return this;
	}

	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostFormBuilder params(Map<String, String> params) {
		this.params.putAll(params);
		return this;
	}

	public RequestCall build() {
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		return new RequestCall(new Request.Builder().url(url).post(body.build()).build());
	}
}
