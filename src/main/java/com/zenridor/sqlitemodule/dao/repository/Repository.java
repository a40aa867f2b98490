package com.zenridor.sqlitemodule.dao.repository;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenridor.sqlitemodule.dao.DaoSessionManager;
import com.zenridor.sqlitemodule.dao.model.Table;

import java.util.List;

/*
    Repository implementation
    This template class provides the CRUD operations for the target type T,
    whose records are identified by an Integer "_id" key.
*/
public abstract class Repository<T extends Table, U> implements RepositoryInterface<T, Integer> {

	public SQLiteDatabase startSession() {
		return DaoSessionManager.startWriteSession();
	}

	public void closeSession() {
		DaoSessionManager.closeSession();
	}


	@Override
	public boolean add(T element) {
		/*
			Obtains the id of a newly inserted row
			returns true when it returns a value above -1
		 */

		SQLiteDatabase db = null;

		try {
			// The session is closed in finally only if it was started, so every successful start
			// gets one close.
			db = startSession();
			String table = getTableName();
			// Lets insert add a row with a NULL _id when the ContentValues are empty.
			String nullColumn = "_id"; // only if ContentValue is empty
			ContentValues data = getContentValues(element);
			// insert returns -1 on failure, otherwise the new row id.
			return db.insert(table, nullColumn, data) > -1;

		} finally {
			if (db != null) {
				closeSession();
			}
		}
	}

	@Override
	public List<T> readAll() {
		String sql = "SELECT * FROM " + getTableName();
		return getRecordList(sql);
	}

	@Override
	public T readById(Integer id) {
		/*
		    Only the first occurrence will be returned
		*/
		List<T> dataList;
		// A null id yields "_id = null", which matches no row, so null is returned.
		String sql = "SELECT * FROM " + getTableName() + " WHERE _id = " + id + " ORDER BY _id DESC  LIMIT 1";
		dataList = getRecordList(sql);

		if (dataList != null && !dataList.isEmpty())
			return dataList.get(0);
		else return null;
	}

	@Override
	public List<T> readBy(String key, String value) {
		// Quotes in the value are doubled so it stays a single SQL string literal
		String sql = "SELECT * FROM " + getTableName() + " WHERE " + quoteIdentifier(key) + " = '"
				+ String.valueOf(value).replace("'", "''") + "'";
		return getRecordList(sql);
	}

	@Override
	public T readOneBy(String key, String value) {
		/*
		    Only the first occurrence will be returned
		*/
		List<T> dataList;
		// Without ORDER BY, SQLite does not guarantee which matching row comes first.
		String sql = "SELECT * FROM " + getTableName() + " WHERE " + quoteIdentifier(key) + " = '"
				+ String.valueOf(value).replace("'", "''") + "' LIMIT 1";
		dataList = getRecordList(sql);

		if (dataList != null && !dataList.isEmpty())
			return dataList.get(0);
		else return null;
	}

	@Override
	public boolean update(T element) {
		/*
			Obtains how many rows were affected and
			returns true when it returns a value above 0
		*/

		SQLiteDatabase db = null;

		try {
			String table = getTableName();
			String whereClause = "_id = ?";
			String[] whereArgs = new String[]{String.valueOf(element.getId())};

			ContentValues data = getContentValues(element);
			db = DaoSessionManager.startWriteSession();
			// update returns the number of affected rows, so 0 matches yields false.
			return db.update(table, data, whereClause, whereArgs) > 0;


		} finally {
			if (db != null) {
				DaoSessionManager.closeSession();
			}
		}
	}

	@Override
	public boolean delete(T element) {

		SQLiteDatabase db = null;
		int id = element.getId();
		try {
			String table = getTableName();
			String whereClause = "_id = " + id;
			db = DaoSessionManager.startWriteSession();
			int delete = db.delete(table, whereClause, null);
			// True only when at least one row was removed.
			return delete > 0;
		} finally {
			if (db != null) {
				DaoSessionManager.closeSession();
			}
		}

	}

	/*
		Wraps a column name in double quotes so it is read as a single identifier
	*/
	private static String quoteIdentifier(String name) {
		// An embedded quote is doubled: my"col becomes "my""col".
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/*
		You need to implement the method that retrieve the table name
	*/
	public abstract String getTableName();

	/*
	    You need to implement the method that converts an entity
	    into a ContentValues type
	*/
	public abstract ContentValues getContentValues(T element);

	/*
	    SQL call, put your cursor into a POJO entity
	    and handle exceptions
	*/
	public abstract List<T> getRecordList(String sql);
}
