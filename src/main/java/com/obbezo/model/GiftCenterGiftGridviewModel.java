/*
 * Holder for one gift-grid cell: gift id, game id, image URL, game name and gift type, all
 * starting as empty strings and accessed through plain getters and setters.
 */
package com.obbezo.model;

public class GiftCenterGiftGridviewModel {
	/**
	 * The fields are package-private, so classes in com.obbezo.model can also read them directly.
	 */
	String giftId = "";
	String gameId = "";
	String imgUrl = "";
	String gameName = "";
	String giftType = "";

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getGiftId() {
		return giftId;
	}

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

	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}

	public String getGiftType() {
		return giftType;
	}
}
