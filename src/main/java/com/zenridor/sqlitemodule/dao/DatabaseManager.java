/*
 * Keeps one shared writable database per process and counts how many callers hold it open.
 * initializeInstance must run before getInstance, and only its first call sets the file id and
 * version.
 */
package com.zenridor.sqlitemodule.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseManager {
	private static DatabaseManager instance;
	private static SQLiteOpenHelper mDatabaseHelper;
	private int mOpenCounter;
	private SQLiteDatabase mDatabase;

	public static synchronized void initializeInstance(Context context, int dbFileId, int dbVersion) {
		if (instance == null) {
			instance = new DatabaseManager();
			mDatabaseHelper = DatabaseHelperSingleton.getInstance(context, dbFileId, dbVersion);
		}
	}


	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("DatabaseManager" +
					" is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openWriteDatabase() {
		mOpenCounter++;
		// Only the first opener since the last full close asks the helper for a connection; later
		// callers share it.
		if (mOpenCounter == 1) {
			// Opening new database
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		mOpenCounter--;
		// Each openWriteDatabase needs one matching closeDatabase; the shared connection closes
		// when the count returns to zero.
		if (mOpenCounter == 0) {
			// Closing database
			mDatabase.close();
		}
	}
}
