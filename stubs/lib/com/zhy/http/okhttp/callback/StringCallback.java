package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/** Stand-in for OkHttpUtils' StringCallback: the reply body as text, or the error, on the main thread. */
public abstract class StringCallback {

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(String response, int id);
}
