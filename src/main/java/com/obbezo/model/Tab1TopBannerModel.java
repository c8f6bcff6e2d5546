/*
 * Holds one top banner: image URL, game id, title and H5 address, each defaulting to an empty
 * string, with getters only.
 */
package com.obbezo.model;

public class Tab1TopBannerModel {
	String imgUrl = "";
	String gameId = "";
	String title = "";
	String h5Url = "";

	public String getImgUrl() {
		return imgUrl;
	}

	public String getGameId() {
		return gameId;
	}

	public String getTitle() {
		return title;
	}

	public String getH5Url() {
		return h5Url;
	}
}
