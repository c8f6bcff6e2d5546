/*
 * Helpers for external storage. They check that it is mounted, optionally with enough usable
 * space, build a path under a fixed app folder on it, and delete a file or its ".temp" sibling.
 */
package com.obbezo.util;

import android.os.Environment;

import java.io.File;

/**
 * SD卡相关的辅助类
 */
public class SDCardUtils
{
	/**
	 * 判断SDCard是否可用
	 * @return
	 */
	public static boolean isSDCardAvailable(long needSpaceSize)
	{
		boolean res = true;
		
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			res = false;
		}
		
		// This runs even when storage is not mounted, in which case the result is already false.
		File sdcard = Environment.getExternalStorageDirectory();
		long viableSpace = sdcard.getUsableSpace();
		// needSpaceSize is compared in bytes, since getUsableSpace returns bytes.
		if(viableSpace < needSpaceSize)
			res = false;
		
		return res;
	}
	
	/** APP下载更新地址 */
	private static final String DOWNLOAD_DIR = "/com.obbezo/";
	
	/**
	 * 判断SDCard是否可用
	 * @return
	 */
	public static boolean isSDCardAvailable()
	{
		boolean res = true;
		
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			res = false;
		}
		return res;
	}
	

	
	/**
	 * 根据文件名拼装下载目录
	 * @param apkName
	 * @return
	 */
	public static String getDownloadPath(String apkName)
	{
		StringBuffer fileName = new StringBuffer(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		// For example, apkName "a.apk" gives <storage root>/com.obbezo/a.apk. The folder is not
		// created here.
		fileName.append(DOWNLOAD_DIR).append(apkName);
		return fileName.toString();
	}
	
	/**
	 * 根据路径删除对应文件
	 * @param filePath
	 */
	public static void deleteFile(String filePath){
		File file = new File(filePath);
		if(file.isFile() && file.exists()){
			file.delete();
		}else{
			file = new File(filePath + ".temp");
			if(file.isFile() && file.exists()){
				file.delete();
			}
		}
	}
	
}
