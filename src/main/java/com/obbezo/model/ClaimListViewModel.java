/*
 * Serializable holder for one claim-list row: game and recycle ids, icon, name, recharge and area
 * text, sale price with its type, a flag, and display text. Most String fields start empty, but
 * salePrice, flag and salePriceText start null, so callers should check them before use.
 */
package com.obbezo.model;

import java.io.Serializable;

public class ClaimListViewModel implements Serializable {
	String gameId = "";
	String recycleId = "";
	String iconPath = "";
	String name = "";
	String chongZhi = "";
	String quNum = "";
	String salePrice ;
	/**
	 * priceType reads 0 until setPriceType is called.
	 */
	int priceType;
	String flag;
	String salePriceText;

	public void setSalePriceText(String salePriceText) {
		this.salePriceText = salePriceText;
	}

	public String getSalePriceText() {
		return salePriceText;
	}

	public void setRecycleId(String recycleId) {
		this.recycleId = recycleId;
	}

	public String getRecycleId() {
		return recycleId;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setChongZhi(String chongZhi) {
		this.chongZhi = chongZhi;
	}

	public String getChongZhi() {
		return chongZhi;
	}

	public void setQuNum(String quNum) {
		this.quNum = quNum;
	}

	public String getQuNum() {
		return quNum;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
