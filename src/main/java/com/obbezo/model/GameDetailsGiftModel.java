/*
 * Holds one gift as strings, each starting empty so getters return null only if a setter was given
 * null; the start and end dates stay as text and are not parsed here.
 */
package com.obbezo.model;

/**
 * One gift of a game's gift tab (0203 type 1).
 */
public class GameDetailsGiftModel {
	/**
	 * Fields are package-private, so other code in this package can read them without the getters.
	 */
	String giftId = "";
	String name = "";
	String type = "";
	String dateStart = "";
	String dateEnd = "";
	String giftContent = "";

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}

	public String getDateStart() {
		return dateStart;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public void setGiftContent(String giftContent) {
		this.giftContent = giftContent;
	}

	public String getGiftContent() {
		return giftContent;
	}
}
