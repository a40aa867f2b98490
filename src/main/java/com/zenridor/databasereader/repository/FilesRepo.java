/*
 * Maps FileTable records to and from the db_files table on top of the generic Repository base,
 * which supplies sessions, readAll and delete. Rows are read by raw SQL into FileTable objects.
 * Lookups return the first row or a row by file name, and leadToTen trims the table to fewer than
 * ten rows by deleting first rows.
 */
package com.zenridor.databasereader.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenridor.databasereader.model.FileTable;
import com.zenridor.sqlitemodule.dao.repository.Repository;

import java.util.ArrayList;
import java.util.List;

public class FilesRepo extends Repository<FileTable, Integer> {

    @Override
    public ContentValues getContentValues(FileTable values) {
        // Only the name, path and upload date are written; the id column is not set from here.
        ContentValues cv = new ContentValues();
        cv.put(FILE_NAME, values.getFileName());
        cv.put(FILE_PATH, values.getFilePath());
        cv.put(UPLOAD_DATA, values.getUploadDate());
        return cv;
    }

    @Override
    public List<FileTable> getRecordList(String sql) {
        List<FileTable> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = startSession();
            c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                do {
                    int id = Integer.parseInt(c.getString(c.getColumnIndexOrThrow(ID)));
                    String fileName = c.getString(c.getColumnIndexOrThrow(FILE_NAME));
                    String filePath = c.getString(c.getColumnIndexOrThrow(FILE_PATH));
                    long uploadDate = Long.parseLong(c.getString(c.getColumnIndexOrThrow(UPLOAD_DATA)));
                    FileTable table = new FileTable(id, fileName, filePath, uploadDate);

                    list.add(table);

                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                closeSession();
            }
        }
        return list;
    }

    public FileTable getFirst() {
        // There is no ORDER BY, so the first row is whichever one SQLite returns first.
        List<FileTable> list = getRecordList("SELECT * FROM " + getTableName() + " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A null name becomes the text "null" through String.valueOf, so it matches only a row stored
     * under that text.
     */
    public FileTable getByName(String fileName) {
        // quotes are doubled so the name stays a single SQL string literal
        String escapedName = String.valueOf(fileName).replace("'", "''");
        List<FileTable> list = getRecordList("SELECT * FROM " + getTableName() + " WHERE " +
                FILE_NAME +"='" + escapedName + "' LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Deletes the first row and recurses until fewer than ten rows remain, e.g. 12 rows lead to
     * three deletions and leave nine. Each pass rereads the whole table. Always returns true.
     */
    public boolean leadToTen() {
        if (readAll().size() >= 10) {
            delete(getFirst());
            return leadToTen();
        }
        return true;
    }



    @Override
    public String getTableName() {
        return "db_files";
    }

    /**
     * Column names of db_files, shared by the write mapping and the read mapping.
     */
    private static final String ID = "_id";
    private static final String FILE_NAME = "file_name";
    private static final String FILE_PATH = "file_path";
    private static final String UPLOAD_DATA = "upload_data";
}
