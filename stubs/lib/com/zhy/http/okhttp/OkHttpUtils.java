package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;
import stubs.net.BackendRoute;

/** Stand-in for OkHttpUtils (hongyangAndroid): holds the client that MyApplication hands it. */
public class OkHttpUtils {

	private static OkHttpUtils instance;
	private final OkHttpClient client;

	private OkHttpUtils(OkHttpClient client) {
		this.client = client.newBuilder().addInterceptor(new BackendRoute()).build();
	}

	public static synchronized OkHttpUtils initClient(OkHttpClient client) {
		instance = new OkHttpUtils(client);
		return instance;
	}

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils(new OkHttpClient());
		}
		return instance;
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}
}
