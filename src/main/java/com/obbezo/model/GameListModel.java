/*
 * Holder for one game-list entry: id, rank, icon and download URLs, name, short introduction,
 * download count, size and total page count. All fields start as empty strings. They are public,
 * so writing them directly has the same effect as calling the setters.
 */
package com.obbezo.model;

public class GameListModel {
	public String id = "";
	public String topNum = "";
	public String iconUrl = "";
	public String downLoadUrl = "";
	public String gameName = "";
	public String simpleIntroduction = "";
	public String loadNum = "";
	public String gameSize = "";
	/**
	 * loadNum, gameSize and totalPage are kept as text, so callers must parse them before doing
	 * any arithmetic; unset, they read as "".
	 */
	public String totalPage = "";
	
	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setTopNum(String topNum) {
		this.topNum = topNum;
	}

	public String getTopNum() {
		return topNum;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameName() {
		return gameName;
	}

	public void setSimpleIntroduction(String simpleIntroduction) {
		this.simpleIntroduction = simpleIntroduction;
	}

	public String getSimpleIntroduction() {
		return simpleIntroduction;
	}

	public void setLoadNum(String loadNum) {
		this.loadNum = loadNum;
	}

	public String getLoadNum() {
		return loadNum;
	}

	public void setGameSize(String gameSize) {
		this.gameSize = gameSize;
	}

	public String getGameSize() {
		return gameSize;
	}

}
