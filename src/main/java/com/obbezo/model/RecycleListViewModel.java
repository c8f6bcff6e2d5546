/*
 * Holder for one recycle-list row: game id, image URL, name, introduction, recycle type and
 * recycle ratio text, all starting as empty strings.
 */
package com.obbezo.model;

public class RecycleListViewModel {
	String gameId = "";
	String imgUrl = "";
	String name = "";
	String gameIntroduction = "";
	String recycleType = "";
	/**
	 * recycleBili is stored as text, so any rate arithmetic needs the caller to parse it. An unset
	 * value reads as an empty string, not null.
	 */
	String recycleBili = "";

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

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setGameIntroduction(String gameIntroduction) {
		this.gameIntroduction = gameIntroduction;
	}

	public String getGameIntroduction() {
		return gameIntroduction;
	}

	public void setRecycleType(String recycleType) {
		this.recycleType = recycleType;
	}

	public String getRecycleType() {
		return recycleType;
	}

	public void setRecycleBili(String recycleBili) {
		this.recycleBili = recycleBili;
	}

	public String getRecycleBili() {
		return recycleBili;
	}

}
