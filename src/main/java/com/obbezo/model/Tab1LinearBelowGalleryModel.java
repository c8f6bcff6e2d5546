/*
 * Pair of strings for one item below a gallery: an icon URL and its caption text, both starting as
 * empty strings.
 */
package com.obbezo.model;

public class Tab1LinearBelowGalleryModel {
	String iconUrl = "";
	String belowText = "";

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setBelowText(String belowText) {
		this.belowText = belowText;
	}

	public String getBelowText() {
		return belowText;
	}

}
