/*
 * Holder for one weekly-top game row: id, image URL, name, type, download count, and a recycling
 * value with its display text, all stored as strings that start empty.
 */
package com.obbezo.model;

public class Tab1WeektopModel {
	String gameId = "";
	String gameImgUrl = "";
	String gameName = "";
	String gameType = "";
	String gameDowmNum = "";
	/**
	 * Recycling and RecyclingText start with capitals, so their lower-case setter parameters do
	 * not shadow them, and the setters can assign without this.
	 */
	String Recycling = "";
	String RecyclingText = "";

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameImgUrl(String gameImgUrl) {
		this.gameImgUrl = gameImgUrl;
	}

	public String getGameImgUrl() {
		return gameImgUrl;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameDowmNum(String gameDowmNum) {
		this.gameDowmNum = gameDowmNum;
	}

	public String getGameDowmNum() {
		return gameDowmNum;
	}

	public void setRecycling(String recycling) {
		Recycling = recycling;
	}

	public String getRecycling() {
		return Recycling;
	}

	public void setRecyclingText(String recyclingText) {
		RecyclingText = recyclingText;
	}

	public String getRecyclingText() {
		return RecyclingText;
	}

}
