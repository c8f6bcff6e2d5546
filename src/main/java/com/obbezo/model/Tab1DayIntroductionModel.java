/*
 * Holder for one daily-introduction item with game id, image URL, game name and download URL, each
 * starting as an empty string and read or written through plain accessors.
 */
package com.obbezo.model;

public class Tab1DayIntroductionModel {
	String gameId = "";
	String imgUrl = "";
	String gameName = "";
	String loadUrl = "";

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameName() {
		return gameName;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	public String getLoadUrl() {
		return loadUrl;
	}
}
