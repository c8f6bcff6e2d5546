/*
 * Wraps the downloads table in one shared instance that inserts, reads back and deletes Download
 * rows. Each operation takes the class lock, opens the database, does its work and closes the
 * database before releasing the lock. As a result, calls from different threads run one at a time.
 */
package com.obbezo.db.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbezo.bean.Download;
import com.obbezo.db.DownloadSQLiteOpenHelper;

import java.util.ArrayList;

public class DownloadSQLiteOpenHelperUtils {
	/**
	 * Set once by getInstance and reused afterwards, so the helper keeps the Context passed on the
	 * first call.
	 */
	private static DownloadSQLiteOpenHelperUtils mSQLiteUtils;// 自己本身的类

	private DownloadSQLiteOpenHelper mSQLiteOpenHelper;// 创建数据库的辅助工具
	private String mTableName = "downloads";

	private DownloadSQLiteOpenHelperUtils(Context context) {
		mSQLiteOpenHelper = new DownloadSQLiteOpenHelper(context);
	}

	/**
	 * 获取DownloadSQLiteOpenHelperUtils实例
	 */
	public static DownloadSQLiteOpenHelperUtils getInstance(Context context) {
		if (mSQLiteUtils == null) {// 先检查实例是否存在，如果不存在才进入下面的同步块
			synchronized (DownloadSQLiteOpenHelperUtils.class) {// 同步块
				if (mSQLiteUtils == null) {// 再次检查实例是否存在，如果不存在才真的创建实例
					mSQLiteUtils = new DownloadSQLiteOpenHelperUtils(context);
				}
			}
		}
		return mSQLiteUtils; 
	}

	/**
	 * 插入数据
	 */
	public void insert(ArrayList<Download> list) {
		// Same lock as query and clear, so an insert never interleaves with them.
		synchronized (DownloadSQLiteOpenHelperUtils.class) {// 同步块
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();

			// Each Download gets its own insert call. An empty list just opens and closes the
			// database.
			for (Download download : list) {
				ContentValues values = new ContentValues();// ContentValues存取数据，它是map数据集合

				values.put("url", download.url);
				values.put("headUrl", download.headUrl);
				values.put("name", download.name);
				values.put("size", download.size);
				values.put("versionName", download.versionName);
				values.put("needSpace", download.needSpace);
				values.put("path", download.path);
				values.put("isFinished", download.isFinished ? 1 : 0);// ? 1 : 0,如果为
																		// true
																		// 则1，否则0
				db.insert(mTableName, null, values);
			}
			db.close();
		}
	}

	/**
	 * 查询所有的数据(没有数据时返回为空的集合而不是null)
	 */
	public ArrayList<Download> query() {
		synchronized (DownloadSQLiteOpenHelperUtils.class) {// 同步块
			ArrayList<Download> list = new ArrayList<Download>();

			SQLiteDatabase db = mSQLiteOpenHelper.getReadableDatabase();

			Cursor cursor = db.query(mTableName, new String[] { "url",
					"headUrl", "name", "size", "versionName", "needSpace",
					"path", "isFinished" }, null, null, null, null, null);

			while (cursor.moveToNext()) {
				Download download = new Download();

				download.url = cursor.getString(cursor.getColumnIndex("url"));
				download.headUrl = cursor.getString(cursor
						.getColumnIndex("headUrl"));
				download.name = cursor.getString(cursor.getColumnIndex("name"));
				download.size = cursor.getString(cursor.getColumnIndex("size"));
				download.versionName = cursor.getString(cursor.getColumnIndex("versionName"));
				download.needSpace =  cursor.getLong(cursor.getColumnIndex("needSpace"));
				download.path = cursor.getString(cursor.getColumnIndex("path"));
				
				// insert stores the flag as 1 or 0 and it is read back as text here, so only "1"
				// counts as finished.
				download.isFinished = cursor
						.getString(cursor.getColumnIndex("isFinished"))
						.equals("1");  // isFinished 是否完成

				list.add(download);
			}
			cursor.close();
			db.close();

			return list;
		}
	}

	/**
	 * 清空所有数据表中的数据(true:删除了数据；false:没有删除任何数据)
	 */
	public boolean clear() {
		synchronized (DownloadSQLiteOpenHelperUtils.class) {// 同步块
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();

			int deleteCount = db.delete(mTableName, null, null);
			db.close();

			// Reports whether any row existed, so clearing an already empty table returns false.
			return deleteCount > 0;
		}
	}
}
