package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.net.BackendRoute;

/**
 * Stand-in for AndBase's AbHttpUtil: real HTTP POSTs through OkHttp (a form, or multipart when files are put),
 * with the listener called on the main thread: onStart, then onSuccess or onFailure, then onFinish.
 */
public class AbHttpUtil {

	private static final OkHttpClient BASE = new OkHttpClient.Builder().addInterceptor(new BackendRoute()).build();
	private static AbHttpUtil instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OkHttpClient client = BASE;

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void setTimeout(int millis) {
		client = BASE.newBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS)
				.readTimeout(millis, TimeUnit.MILLISECONDS).writeTimeout(millis, TimeUnit.MILLISECONDS).build();
	}

	public void post(String url, AbRequestParams params, final AbStringHttpResponseListener listener) {
		RequestBody body;
		if (params.fileParams.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
				form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
			body = form.build();
		} else {
			MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
				multi.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
			for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
				multi.addFormDataPart(e.getKey(), e.getValue().getName(),
						RequestBody.create(MediaType.get("application/octet-stream"), e.getValue()));
			}
			body = multi.build();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(600, e.getMessage(), e);
						listener.onFinish();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final int code = response.code();
				final String content = response.body().string();
				response.close();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (code == 200) {
							listener.onSuccess(code, content);
						} else {
							listener.onFailure(code, content, new IOException("HTTP " + code));
						}
						listener.onFinish();
					}
				});
			}
		});
	}
}
