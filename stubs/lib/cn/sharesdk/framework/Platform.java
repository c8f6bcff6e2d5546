package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform: no client of any share service is present, so share() sends nothing
 * and reports that through the listener's onError (and the log).
 */
public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	/** No share client is installed. */
	public boolean isClientValid() {
		return false;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		Throwable t = new UnsupportedOperationException(name + ": sharing is not available, nothing was shared");
		Log.w("ShareSDK", t.getMessage());
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, t);
		}
	}

	/** What a share would carry; kept as given. */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}
	}
}
