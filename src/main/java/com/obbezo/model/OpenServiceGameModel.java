/*
 * Holder for one server-opening entry: label, game id, image path, game name, area and opening
 * time, all kept as text and starting empty.
 */
package com.obbezo.model;

public class OpenServiceGameModel {
	String label = "";
	String gameId = "";
	String imgPath = "";
	String gameName = "";
	String area = "";
	/**
	 * openTime is a plain string, so any ordering or comparison by time needs the caller to parse
	 * it first.
	 */
	String openTime = "";

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameName() {
		return gameName;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea() {
		return area;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getOpenTime() {
		return openTime;
	}
}
