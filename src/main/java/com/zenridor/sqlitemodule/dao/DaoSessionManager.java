package com.zenridor.sqlitemodule.dao;

import android.database.sqlite.SQLiteDatabase;

/*
    Opens and closes the shared database of DatabaseManager for the repositories.
    Every startWriteSession must be followed by one closeSession.
*/
public final class DaoSessionManager {

	private DaoSessionManager() {
	}

	public static SQLiteDatabase startWriteSession() {
		return DatabaseManager.getInstance().openWriteDatabase();
	}

	public static void closeSession() {
		DatabaseManager.getInstance().closeDatabase();
	}
}
