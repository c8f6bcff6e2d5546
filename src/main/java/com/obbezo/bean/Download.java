package com.obbezo.bean;

import java.io.Serializable;

/**
 * One download record. isFinished turns true only in DownloadItem's completed callback.
 */
public class Download implements Serializable {
    
	public String url = "";//资源下载地址
	public String headUrl = "";
	public String name = "";//名字
	public String size = "";//大小
	public String versionName = "";//版本号
	public long needSpace = 0;//所需要空间
	public String path = "";//下载在手机中路径
	public boolean isFinished = false;//是否下载完成
}
