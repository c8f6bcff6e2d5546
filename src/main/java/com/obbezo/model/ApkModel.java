/*
 * Serializable package description with a fixed serialVersionUID; each field starts as an empty
 * string, so getters return null only if a setter was given null.
 */
package com.obbezo.model;

import java.io.Serializable;

/**
 * 游戏安装包：名称、图标和下载地址（也是下载任务的键）。
 */
public class ApkModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name = "";
	private String iconUrl = "";
	private String url = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
