package com.ab.http;

/** Stand-in for AndBase's string response listener: AbHttpUtil calls it on the main thread. */
public abstract class AbStringHttpResponseListener {

	public abstract void onStart();

	public abstract void onFinish();

	public abstract void onSuccess(int statusCode, String content);

	public abstract void onFailure(int statusCode, String content, Throwable error);
}
