package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import stubs.net.BackendRoute;

/**
 * Stand-in for OkGo 2.x as MyApplication and the download code call it: global settings that build one
 * OkHttpClient, which does the real work.
 */
public class OkGo {

	private static Application context;
	private static OkGo instance;

	private final OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new BackendRoute());
	private OkHttpClient client;

	public static void init(Application app) {
		context = app;
	}

	public static Context getContext() {
		return context;
	}

	public static GetRequest get(String url) {
		return new GetRequest(url);
	}

	public static synchronized OkGo getInstance() {
		if (instance == null) {
			instance = new OkGo();
		}
		return instance;
	}

	public OkGo setConnectTimeout(long millis) {
		builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
		client = null;
		return this;
	}

	public OkGo setReadTimeOut(long millis) {
		builder.readTimeout(millis, TimeUnit.MILLISECONDS);
		client = null;
		return this;
	}

	public OkGo setWriteTimeOut(long millis) {
		builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
		client = null;
		return this;
	}

	/* The app asks for no cache (CacheMode.NO_CACHE), so nothing is cached and these keep nothing. */

	public OkGo setCacheMode(CacheMode mode) {
		return this;
	}

	public OkGo setCacheTime(long millis) {
		return this;
	}

	public OkGo setRetryCount(int count) {
		builder.retryOnConnectionFailure(count > 0);
		client = null;
		return this;
	}

	public OkGo setCookieStore(PersistentCookieStore store) {
		builder.cookieJar(store);
		client = null;
		return this;
	}

	public synchronized OkHttpClient getOkHttpClient() {
		if (client == null) {
			client = builder.build();
		}
		return client;
	}
}
