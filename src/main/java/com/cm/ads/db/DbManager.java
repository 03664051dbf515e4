/*
 * One SQLiteOpenHelper per process, built on the application context. The first time the database
 * is opened, it creates the OtherAd table from the DAO's generated SQL.
 */
package com.cm.ads.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database, "cmads.db", and the DAOs over its tables.
 */
public class DbManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "cmads.db";
	private static final int DB_VERSION = 1;

	private static DbManager instance;

	/**
	 * Built during field initialization with this helper. It reads OtherAd's annotations at once
	 * and only touches the database when a query or write runs.
	 */
	private final OtherAdDaoImpl otherAdDao = new OtherAdDaoImpl(this);

	private DbManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DbManager getInstance(Context context) {
		if (instance == null) {
			// Using the application context keeps the singleton from holding on to an activity.
			instance = new DbManager(context.getApplicationContext());
		}
		return instance;
	}

	public OtherAdDaoImpl getOtherAdDaoImpl() {
		return otherAdDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(otherAdDao.createTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
