/*
 * Keeps one shared handle to the open database and its DatabaseHelper. It opens them on demand
 * with the name and version from DatabaseRegistry, and closes the current pair first when a
 * different name is asked for. While DatabaseHelper runs its create or upgrade callback,
 * configUpgradeMode installs that callback's helper and proxy, and createDatabase and closeDB do
 * nothing. Code reached from the callback therefore uses the same connection through getDb until
 * cancelUpgradeMode clears it.
 */
package com.welsara.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteException;

public class DatabaseHandler {
	private DatabaseProxy mDb;
	private DatabaseHelper mDbHelper;
	private Context mContext;

	private boolean mUpgradeMode;
	private static DatabaseHandler mInstance;

	private DatabaseHandler(Context context) {
		mContext = context;
	}

	/**
	 * Only the first context ever passed is stored; later calls return the same instance with that
	 * context.
	 */
	public static synchronized DatabaseHandler getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseHandler(context);
		}
		return mInstance;
	}

	public static void configUpgradeMode(Context context, DatabaseHelper helper,
			DatabaseProxy db) {
		getInstance(context).mDbHelper = helper;
		getInstance(context).mDb = db;
		getInstance(context).mUpgradeMode = true;
	}

	public static void cancelUpgradeMode(Context context) {
		getInstance(context).mDbHelper = null;
		getInstance(context).mDb = null;
		getInstance(context).mUpgradeMode = false;
	}

	public boolean createDatabase() {
		return createDatabase(DatabaseRegistry.getDatabaseName());
	}

	public synchronized boolean createDatabase(String databaseName) {
		if (mUpgradeMode)
			return true;
		if (mDbHelper != null &&
				!mDbHelper.getDatabaseName().equals(databaseName)) {
			closeDB();
		}
		if (mDbHelper == null || mDb == null) {
			if (DatabaseRegistry.getDatabaseVersion() <= 0) {
				throw new SQLiteException("Database version not set");
			}

			DatabaseHelper helper = new DatabaseHelper(mContext,
					databaseName, DatabaseRegistry.getDatabaseVersion());
			// getWritableDatabase may run onCreate or onUpgrade, whose cancelUpgradeMode nulls
			// both fields, so they are assigned only after it returns.
			mDb = new DatabaseProxy(helper.getWritableDatabase());
			mDbHelper = helper;
		}
		return (mDb != null) ? true : false;
	}

	public void closeDB() {
		if (mUpgradeMode)
			return;
		if (mDbHelper != null) {
			try {
				mDbHelper.close();
			} catch (Exception e) {
			} finally {
				mDbHelper = null;
			}
		}
		if (mDb != null) {
			try {
				mDb.close();
			} catch (Exception e) {
			} finally {
				mDb = null;
			}
		}
	}

	public DatabaseProxy getDb() {
		return mDb;
	}

	public DatabaseHelper getDbHelper() {
		return mDbHelper;
	}
}
