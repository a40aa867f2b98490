package com.zenridor.sqlitemodule.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelperSingleton extends SQLiteOpenHelper {
	//The Android's default system path of your application database.
	private static String dbPath = "";

	// Database name
	private static String dbName = "appdb";

	//Raw resource id of the bundled database file
	private static int dbFile;

	// Database version
	private static int dbVersion = 1;

	private SQLiteDatabase mDataBase;
	// Set by onUpgrade: the file is of an older version than dbVersion
	private boolean mNeedUpdate = false;
	private static Context mContext;
	private static DatabaseHelperSingleton mInstance = null;

	/**
	 * Only the first call uses context, dbFileId and dbVersion; later calls return the existing
	 * helper and ignore their arguments.
	 */
	public static synchronized DatabaseHelperSingleton getInstance(Context context, int dbFileId, int dbVersion) {
		if (mInstance == null) {
			mContext = context;
			// The statics must be set before construction, because the constructor passes
			// dbVersion to super and copies dbFile.
			DatabaseHelperSingleton.setDbFile(dbFileId);
			DatabaseHelperSingleton.setDbVersion(dbVersion);
			mInstance = new DatabaseHelperSingleton(context);
		}
		return mInstance;
	}

	private static void setDbVersion(int dbVersion) {
		DatabaseHelperSingleton.dbVersion = dbVersion;
	}

	private static void setDbFile(int dbFile) {
		DatabaseHelperSingleton.dbFile = dbFile;
	}

	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application resources.
	 *
	 * @param context application contexts
	 */
	private DatabaseHelperSingleton(Context context) {
		super(context, dbName, null, dbVersion);

		// dbPath always ends with "/" so that dbPath + dbName forms the file path, e.g.
		// ".../databases/appdb".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			dbPath = context.getApplicationInfo().dataDir + "/" + "databases/";
		} else {
			dbPath = context.getDatabasePath(dbName).getParent() + "/";
		}

		mContext = context;
		// Runs on first construction, so the bundled file is in place before any caller opens the
		// database.
		copyDataBase();
	}

	/**
	 * Check is the database already exist to avoid re-copying the file each time you open the application.
	 *
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		File dbFile = new File(dbPath, dbName);
		return dbFile.exists();
	}

	/**
	 * Copies your database from the raw resource to the just created empty database in the system folder,
	 * from where it can be accessed and handled. This is done by transferring byte stream.
	 */
	private void copyDataBase() {
		boolean exists = checkDataBase();
		// Opening and closing through the helper creates the databases directory and an empty
		// file, or calls onUpgrade on a file of an older version; the raw copy then overwrites it.
		this.getReadableDatabase();
		this.close();
		if (!exists || mNeedUpdate) {
			try {
				copyDBFile();

			} catch (IOException e) {
				// A failed copy is only logged, so construction still completes and the file may
				// be empty or partly written.
				Log.w("Ops!", e);
			}
		}
	}

	//Copy the database from the raw resource
	private void copyDBFile() throws IOException {

		InputStream dbInputStream = null;
		OutputStream dbOutputStream = null;

		try {
			dbInputStream = mContext.getResources().openRawResource(dbFile);

			String outFileName = dbPath + dbName;
			dbOutputStream = new FileOutputStream(outFileName);

			byte[] buffer = new byte[1024];
			int length;

			// read returns -1 at end of stream, which ends the loop.
			while ((length = dbInputStream.read(buffer)) > 0) {
				dbOutputStream.write(buffer, 0, length);
			}

			dbOutputStream.flush();

		} finally {
			if (dbOutputStream != null) {
				dbOutputStream.close();
			}
			if (dbInputStream != null) {
				dbInputStream.close();
			}
		}
	}

	/**
	 * Open the database, so we can query it
	 *
	 * @return true if it was opened, false if it wasn't
	 */
	public boolean isOpenDataBase() {
		String mPath = dbPath + dbName;
		// Opens its own handle, creating the file if absent, and replaces mDataBase on every call.
		mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		return mDataBase != null;
	}

	@Override
	public synchronized void close() {
		// The separate handle is closed before super.close() releases the helper's own connection.
		if (isOpenDataBase()) {
			mDataBase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The open connection is not written under: copyDataBase copies once the helper has closed it.
		mNeedUpdate = true;
	}
}
