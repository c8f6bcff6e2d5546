/*
 * Sends requests to the server through a shared AbHttpUtil with a 5-second timeout. post adds
 * device fields to the caller's map and joins all pairs into one key=value&key=value string. It
 * encodes that string with Base64Utils and sends it as the single "key" parameter. uploadHead
 * posts a file along with the stored user id. MyHttpListener supplies empty callbacks, so callers
 * override only what they need.
 */
package com.obbezo.util;

import android.content.Context;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyHttpUtils {
	private AbHttpUtil mAbHttpUtil;
	private Context mContext;
	private Context context;
	SaveGetUserMsg userMsg;

	public MyHttpUtils(Context context) {
		super();
		this.mContext = context;
		this.context = context;
		initUtils();
	}

	private void initUtils() {
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setTimeout(5 * 1000);
		// Supplies the user id that uploadHead sends.
		userMsg = new SaveGetUserMsg(context);
	}

	public void uploadHead(File file, MyHttpListener listener) {
		AbRequestParams params = new AbRequestParams();
		params.put("userid", userMsg.getUserId());
		params.put("file", file);
		mAbHttpUtil.post("http://server.example/upload/avtar", params,
				listener);
	}

	public void post(Map<String, String> map, MyHttpListener listener) {
		// Writes into the caller's map, so the map must be mutable, and these three keys overwrite
		// any values the caller set for them.
		map.put("promotion", "default");
		map.put("udid", DeviceUtils.getDeviceId(mContext));
		map.put("device", DeviceUtils.getPhoneModel());
		String value = "";
		Set<String> keySet = map.keySet();
		Iterator<String> iterator = keySet.iterator();
		// Pair order follows the map's iteration order. For example, {a=1, b=2} yields "a=1&b=2",
		// and only the first pair has no leading "&".
		while (iterator.hasNext()) {
			String key = iterator.next();
			String valueStr = map.get(key);
			if ("".equals(value)) {
				valueStr = key + "=" + valueStr;
			} else {
				valueStr = "&" + key + "=" + valueStr;
			}
			value += valueStr;
		}
		value = Base64Utils.base64Encode(value);
		AbRequestParams params = new AbRequestParams();
		params.put("key", value);
		mAbHttpUtil.post("http://server.example/", params, listener);
	}

	public static abstract class MyHttpListener extends
			AbStringHttpResponseListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onSuccess(int statusCode, String content) {

		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
		}
	}

}
