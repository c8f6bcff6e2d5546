/*
 * Holder for one saved code entry: icon path, game name, gift type, start and end dates, and the
 * code itself, all starting as empty strings.
 */
package com.obbezo.model;

public class SaveCodeBoxListviewModel {
	String iconPath = "";
	String gameName = "";
	String giftType = "";
	/**
	 * Both dates are plain strings, so comparing them or checking expiry requires the caller to
	 * parse them first.
	 */
	String dateStart = "";
	String dateEnd = "";
	String code = "";

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getIconPath() {
		return iconPath;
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

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
