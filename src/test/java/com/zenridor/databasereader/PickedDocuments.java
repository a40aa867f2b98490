package com.zenridor.databasereader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The phone's document provider: serves the files of a folder of the test's own, by path, with
 * the last path segment as their display name, for read and for write.
 */
public class PickedDocuments extends ContentProvider {
    static final String AUTHORITY = "com.zenridor.databasereader.test.documents";

    static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    static File file(Context context, Uri uri) {
        File file = new File(new File(context.getCacheDir(), "documents"), uri.getPath());
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * A database made elsewhere, without Android's android_metadata, with the tables parent (id, title) and child (id, parent_id referencing parent,
     * note), and the given number of children, and the empty table wide of 30 columns c1 to c30.
     */
    static Uri database(Context context, String path, int children) {
        Uri uri = uri(path);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file(context, uri).getPath(), null,
                SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        db.execSQL("CREATE TABLE parent (id INTEGER PRIMARY KEY, title TEXT)");
        db.execSQL("CREATE TABLE child (id INTEGER PRIMARY KEY, parent_id INTEGER"
                + " REFERENCES parent(id) ON DELETE CASCADE, note TEXT)");
        db.execSQL("INSERT INTO parent VALUES (1, 'first'), (2, 'second')");
        StringBuilder wide = new StringBuilder("CREATE TABLE wide (c1");
        for (int i = 2; i <= 30; i++) {
            wide.append(", c").append(i);
        }
        db.execSQL(wide.append(")").toString());
        for (int i = 1; i <= children; i++) {
            db.execSQL("INSERT INTO child VALUES (?, ?, ?)", new Object[]{i, 1 + i % 2, "note " + i});
        }
        db.close();
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
        cursor.addRow(new Object[]{uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(getContext(), uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
