/*
 * Opens a database the user picked through a content link. Its bytes are first copied into the
 * app's private databases directory, under the name the provider reports, and SQLiteOpenHelper
 * then opens that copy. The constructor derives the name, then opens and closes the helper once so
 * the file exists before being overwritten with the link's content. getWritableDatabase falls back
 * to a direct read-write open when the helper's own open fails. onDowngrade replaces the base
 * behaviour, which throws, so a file stored with a version above 1 still opens.
 */
package com.zenridor.databasereader.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zenridor.databasereader.DatabaseReaderApp;
import com.zenridor.databasereader.R;
import com.zenridor.databasereader.controller.ErrorController;
import com.zenridor.databasereader.controller.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private final String dbName;
    private final String dbPath;

    public DatabaseHelper(Context context, Uri db_uri) {
        // The name is read from the provider twice, once for super and once for the field, because
        // super must be the first statement.
        super(context, FileUtils.getNameFromURI(context, db_uri), null, DB_VERSION);
        dbName = FileUtils.getNameFromURI(context, db_uri);
        // copyDBFile appends dbName to this path, so the copy lands where the helper opens a
        // database of that name.
        dbPath = context.getApplicationInfo().dataDir + "/databases/";
        copyDataBase(context, db_uri);
    }




    /**
     * Opening the helper's own database first creates the file at dbPath + dbName, so the
     * FileOutputStream can open that path before the link's content is copied over it. Any failure
     * only shows a toast and leaves the file as it stands.
     */
    private void copyDataBase(Context context, Uri db_uri) {
        // The handle is closed here too, as close() does not know one that the fallback opened.
        this.getWritableDatabase().close();
        this.close();
        try {
            InputStream myInput = context.getContentResolver().openInputStream(db_uri);
            copyDBFile(myInput);
        } catch (Exception e) {
            ErrorController.showFalseToast(R.string.file_not_found);
        }

    }

    /**
     * Overwrites dbPath + dbName with the stream in 1024-byte chunks, then closes both streams,
     * input included, whether or not the copy succeeds.
     */
    private void copyDBFile(InputStream myInput) throws IOException {
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(dbPath + dbName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            if (myOutput != null) {
                myOutput.close();
            }
            if (myInput != null) {
                myInput.close();
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.setVersion(oldVersion);
    }

    /**
     * Tries the helper's normal open. On SQLiteException it opens the same file directly in
     * read-write mode, shows the original message in a red toast, and returns that handle. If the
     * direct open also fails, its exception propagates.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db;
        try {
            db = super.getWritableDatabase();
        } catch (SQLiteException e) {
            Context context = DatabaseReaderApp.getContext();
            String path = context.getDatabasePath(dbName).getAbsolutePath();
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            ErrorController.showFalseToast(e.getLocalizedMessage());
        }
        return db;
    }

    /**
     * Nothing is created, so the first open in copyDataBase leaves an empty database that the copy
     * then replaces.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
