/*
 * Keeps each cookie in SharedPreferences under a host|name key and returns the host's unexpired
 * cookies for each request.
 */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** Stand-in for OkGo 2.x's persistent cookie store: keeps each host's cookies in SharedPreferences. */
public class PersistentCookieStore implements CookieJar {

	private final SharedPreferences prefs = OkGo.getContext().getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);

	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		SharedPreferences.Editor editor = prefs.edit();
		for (Cookie cookie : cookies) {
			editor.putString(url.host() + "|" + cookie.name(), cookie.toString());
		}
		editor.apply();
	}

	@Override
	public List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> cookies = new ArrayList<>();
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(url.host() + "|")) {
				Cookie cookie = Cookie.parse(url, prefs.getString(key, ""));
				if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
					cookies.add(cookie);
				}
			}
		}
		return cookies;
	}
}
