/*
 * SQLiteOpenHelper that creates the t_users table when the database file is first made.
 */
package com.weldarix.xinsiji.common.test.xml_test;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHandler extends SQLiteOpenHelper {
	public DBOpenHandler(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database does not exist yet; id is assigned by autoincrement.
		db.execSQL("create table t_users(id integer primary key autoincrement,username varchar(200),pass varchar(200),my integer )");
	}

	/**
	 * Left empty, so raising the version number leaves the existing schema unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
