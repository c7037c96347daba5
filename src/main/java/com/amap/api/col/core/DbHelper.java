/*
 * Adapts SQLiteOpenHelper to a SchemaCallback: database creation and version upgrades are handed
 * to the callback, which has to be non-null.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbHelper extends SQLiteOpenHelper {
	private SchemaCallback dbCallback;

	public DbHelper(Context context, String dbName, int dbVersion, SchemaCallback dbCallback) {
		// A null cursor factory selects the default cursors.
		super(context, dbName, null, dbVersion);
		this.dbCallback = dbCallback;
	}

	public final void onCreate(SQLiteDatabase db) {
		this.dbCallback.onCreate(db);
	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.dbCallback.onUpgrade(db, oldVersion, newVersion);
	}
}
