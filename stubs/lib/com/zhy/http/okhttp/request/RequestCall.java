package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** Stand-in for OkHttpUtils' RequestCall: runs the request on OkHttpUtils' client. */
public class RequestCall {

	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	public void execute(final StringCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				main.post(new Runnable() {
					@Override
					public void run() {
						// Callbacks always get id 0, and no onBefore or onAfter runs, unlike
						// OkHttpUtils.
						callback.onError(call, e, 0);
					}
				});
			}

			@Override
			public void onResponse(final Call call, Response response) throws IOException {
				final boolean ok = response.isSuccessful();
				final String body = response.body().string();
				final int code = response.code();
				response.close();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callback.onResponse(body, 0);
						} else {
							callback.onError(call, new IOException("request failed, HTTP " + code), 0);
						}
					}
				});
			}
		});
	}
}
