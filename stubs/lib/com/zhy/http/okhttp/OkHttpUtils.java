package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;
import stubs.net.BackendRoute;

/** Stand-in for OkHttpUtils: holds the client that MyApplication hands it; multipart form posts through it. */
public class OkHttpUtils {

	private static OkHttpUtils instance;
	private final OkHttpClient client;

	private OkHttpUtils(OkHttpClient client) {
		this.client = client.newBuilder().addInterceptor(new BackendRoute()).build();
	}

	public static synchronized OkHttpUtils initClient(OkHttpClient client) {
		// Each call replaces the instance, where OkHttpUtils keeps the first one made.
		instance = new OkHttpUtils(client);
		return instance;
	}

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils(new OkHttpClient());
		}
		return instance;
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}
}
