/*
 * Creates and versions the SQLite file downloads.db, with one downloads table whose rows hold a
 * download's url, headUrl, name, size, versionName, needSpace, path and a finished flag.
 */
package com.obbezo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//SQLiteOpenHelper是一个辅助工具，用来整合数据库管理，版本和表结构维护
//继承SQLiteOpenHelper就必须要去定义onCreate和onUpgrade

public class DownloadSQLiteOpenHelper extends SQLiteOpenHelper {

	public DownloadSQLiteOpenHelper(Context context) {
		super(context, "downloads.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {// 创建数据库 下载的信息
		db.execSQL("create table downloads(_id integer primary key autoincrement,"
				+ "url varchar(20)," + "headUrl varchar(20)," + 
				"name varchar(20)," + "size varchar(20)," + 
				"versionName varchar(20)," + "needSpace varchar(20)," +
				 "path varchar(20),"
						+ "isFinished boolean)");
	}

	/**
	 * Empty, so raising the version passed in the constructor would leave an existing table as it
	 * is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
