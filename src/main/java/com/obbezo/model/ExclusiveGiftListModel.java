/*
 * Plain holder for one gift row: gift and game ids, icon URL, name, gift type and content. Every
 * field starts as an empty string, so the getters return "" rather than null until a setter runs.
 */
package com.obbezo.model;

public class ExclusiveGiftListModel {

	/**
	 * The fields are package-private, so classes in this package can also read them directly.
	 */
	String giftId = "";
	String gameId = "";
	String iconUrl = "";
	String name = "";
	String giftType = "";
	String giftContent = "";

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

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}

	public String getGiftType() {
		return giftType;
	}

	public void setGiftContent(String giftContent) {
		this.giftContent = giftContent;
	}

	public String getGiftContent() {
		return giftContent;
	}

}
