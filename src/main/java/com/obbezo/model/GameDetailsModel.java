/*
 * Plain holder for a game page's data: every string starts empty and detailImgs as an empty array,
 * so code that reads or loops over them before they are filled finds nothing rather than null.
 */
package com.obbezo.model;

/**
 * A game's page: the 0202 header (name, icon, two type labels, size, score, download address) and the
 * 0203 details (title, text, screenshots).
 */
public class GameDetailsModel {
	String title = "";
	String details = "";
	/**
	 * setDetailImgs stores the given array itself, so later changes to that array show through
	 * getDetailImgs.
	 */
	String[] detailImgs = new String[]{};
	String name = "";
	String icon = "";
	String sort1 = "";
	String sort2 = "";
	/**
	 * Size is kept as the text given, with no unit conversion here.
	 */
	String size = "";
	String sore = "";
	String loadUrl = "";

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getDetails() {
		return details;
	}

	public void setDetailImgs(String[] detailImgs) {
		this.detailImgs = detailImgs;
	}

	public String[] getDetailImgs() {
		return detailImgs;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}

	public void setSort1(String sort1) {
		this.sort1 = sort1;
	}

	public String getSort1() {
		return sort1;
	}

	public void setSort2(String sort2) {
		this.sort2 = sort2;
	}

	public String getSort2() {
		return sort2;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}

	public void setSore(String sore) {
		this.sore = sore;
	}

	public String getSore() {
		return sore;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	public String getLoadUrl() {
		return loadUrl;
	}
}
