/*
 * Wraps one SQLite database, opened from a content link through DatabaseHelper, and answers the
 * browsing queries. These cover table names, column descriptions with their foreign keys, full and
 * paged row reads, counts, a single row selected by a where clause, and updates. Rows come back
 * either as lists of strings or as maps from Column to the cell's text, with Columns matched to
 * result columns by name.
 */
package com.zenridor.databasereader.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import com.zenridor.databasereader.model.Column;
import com.zenridor.databasereader.model.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Repo {

    /**
     * The one open handle, kept for the object's lifetime; FileUtils takes the file name from its
     * path through getDb.
     */
    private final SQLiteDatabase db;

    /**
     * Construction copies the linked file into private storage before opening it, so this does
     * file I/O on the calling thread.
     */
    public Repo(Context context, Uri db_uri) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context, db_uri);
        db = databaseHelper.getWritableDatabase();
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Only SQLite builds that know the sqlite_schema name accept this query; on others rawQuery
     * throws and getAllTable falls back to getFromMaster.
     */
    private Cursor getFromSchema() throws SQLiteException{
        String s = "SELECT name FROM sqlite_schema " +
                "WHERE type='table' AND name NOT LIKE 'sqlite_%';";
        return db.rawQuery(s, null);
    }

    /**
     * Uses the older table names: user tables from sqlite_master plus every table in
     * sqlite_temp_master, sorted by name. Unlike the sqlite_schema query, this also lists
     * temporary tables.
     */
    private Cursor getFromMaster() throws SQLiteException{
        String s = "SELECT name FROM sqlite_master " +
                "WHERE type='table' AND name NOT LIKE 'sqlite_%' " +
                "UNION ALL " +
                "SELECT name FROM sqlite_temp_master " +
                "WHERE type='table' " +
                "ORDER BY 1";
        return db.rawQuery(s, null);
    }

    /**
     * Returns an empty list when both schema queries fail; a failure while reading rows keeps the
     * names read so far. Names are sorted only when the fallback query ran.
     */
    public List<String> getAllTable() {
        List<String> list = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = getFromSchema();
        } catch (SQLiteException e) {
            try {
                cursor = getFromMaster();
            } catch (SQLiteException e1) {
                Log.e("OOPS", e1.toString());
                return list;
            }
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    // An index of -1 for a missing name column skips the row instead of failing.
                    int ind = cursor.getColumnIndex("name");
                    if (ind >= 0)
                        list.add(cursor.getString(ind));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e("OOPS", e.toString());
        }
        return list;
    }

    public List<Column> getAllColumn(String tableName) {
        List<Column> columnList = new ArrayList<>();

        Cursor columnInfoCursor = db.rawQuery("PRAGMA table_info('" + tableName + "')", null);
        List<Column.ColumnBuilder> columnBuilders = new ArrayList<>();
        if (columnInfoCursor.moveToFirst()) {
            do {
                columnBuilders.add(new Column.ColumnBuilder().setPragmaTableInfo(columnInfoCursor));

            } while (columnInfoCursor.moveToNext());
        }
        columnInfoCursor.close();

        Cursor foreignKeysCursor = db.rawQuery("PRAGMA foreign_key_list('" + tableName + "')", null);
        List<Column.ColumnBuilder> foreignKeyBuilders = new ArrayList<>();
        if (foreignKeysCursor.moveToFirst()) {
            do {
                foreignKeyBuilders.add(new Column.ColumnBuilder().setPragmaForeignKeyList(foreignKeysCursor));

            } while (foreignKeysCursor.moveToNext());
        }
        foreignKeysCursor.close();

        for (Column.ColumnBuilder c1 : columnBuilders) {
            Column.ColumnBuilder c2 = fromListByName(c1.getName(), foreignKeyBuilders);
            if (c2!=null){
                c1.setForeignKeyColumnBuilder(c2);
            }
            columnList.add(c1.build());
        }

        return columnList;
    }

    /**
     * Linear search on each foreign-key entry's source column; equals is called on getFrom, so no
     * entry may have a null source.
     */
    private Column.ColumnBuilder fromListByName(String name, List<Column.ColumnBuilder> columnBuilders) {
        for (Column.ColumnBuilder column : columnBuilders) {
            if (column.getFrom().equals(name)) {
                return column;
            }
        }
        return null;
    }


    /**
     * Reads every row of the named columns. The select list is the set's toString with brackets
     * removed, e.g. [id, name] becomes "id, name". Values follow the set's iteration order, and a
     * column the cursor cannot find is skipped, so a row can hold fewer values than the set has
     * names.
     */
    public List<List<String>> getAllData(String tableName, Set<String> columns) {
        List<List<String>> dataList = new ArrayList<>();
        String cols = columns.toString().replace("[", "").replace("]", "");
        Cursor cursor = db.rawQuery("SELECT " + cols + " FROM " + tableName, null);
        if (cursor.moveToFirst()) {
            do {
                List<String> rowData = new ArrayList<>();
                for (String columnName : columns) {
                    int ind = cursor.getColumnIndex(columnName);
                    if (ind >= 0) {
                        String columnValue = cursor.getString(ind);
                        rowData.add(columnValue);
                    }
                }
                dataList.add(rowData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dataList;
    }

    /**
     * Runs the same select as the page query but with no limit, and takes the cursor's row count;
     * an empty table gives 0.
     */
    public int getCountAllData(String tableName, List<Column> columns) {
        List<String> column = getColumnsName(columns);
        String cols = column.toString().replace("[", "").replace("]", "");
        Cursor cursor = db.rawQuery("SELECT " + cols + " FROM " + tableName, null);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }

    /**
     * Returns the first Column with this name, or null when none matches.
     */
    private Column findColumnByName(List<Column> columns, String name) {
        for (Column column : columns) {
            if (column.getName().equals(name)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Reads one page of up to limit rows after skipping offset rows, each row a map from Column to
     * its text. E.g. limit 50 with offset 100 yields rows 101 to 150. There is no ORDER BY, so the
     * rows follow SQLite's return order.
     */
    public List<Map<Column, String>> getAllDataLimit(String tableName, List<Column> columns, int limit, int offset) {
        List<Map<Column, String>> dataList = new ArrayList<>();
        List<String> column = getColumnsName(columns);
        String cols = column.toString().replace("[", "").replace("]", "");
        String sql = "SELECT " + cols + " FROM " + tableName + " LIMIT " + limit + " OFFSET " + offset;
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                Map<Column, String> rowData = new HashMap<>();

                for (String columnName : column) {
                    int ind = cursor.getColumnIndex(columnName);
                    if (ind >= 0) {
                        String columnValue = cursor.getString(ind);
                        rowData.put(findColumnByName(columns, columnName), columnValue);
                    }
                }

                dataList.add(rowData);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return dataList;
    }

    /**
     * Runs SELECT * with the caller's where clause, binding whereArgs to its ? placeholders, and
     * reads only the first matching row. No match gives an empty map. Column descriptions are
     * fetched afresh through getAllColumn on every call.
     */
    public Map<Column, String> readDataRow(String tableName, String whereClause, String[] whereArgs) {
        Map<Column, String> rowDataMap = new HashMap<>();
        List<Column> listColumn = getAllColumn(tableName);
        List<String> columnNames = getColumnsName(listColumn);
        String sql = "SELECT * FROM " + tableName + " WHERE " + whereClause;
        Cursor cursor = db.rawQuery(sql, whereArgs);
        if (cursor.moveToFirst()) {
            for (String columnName : columnNames) {
                int ind = cursor.getColumnIndex(columnName);
                if (ind >= 0) {
                    String columnValue = cursor.getString(ind);
                    rowDataMap.put(findColumnByName(listColumn, columnName), columnValue);
                }
            }
        }

        cursor.close();
        return rowDataMap;
    }


    /**
     * Returns the names in the same order as the given Columns; they build select lists and look
     * up cursor values.
     */
    public static List<String> getColumnsName(List<Column> columns) {
        List<String> list = new ArrayList<>();
        for (Column column : columns) {
            list.add(column.getName());
        }
        return list;
    }

    /**
     * Passes the arguments to SQLiteDatabase.update and returns the number of rows it changed.
     */
    public int update(String table, ContentValues cv, String whereClause, String[] whereArgs) {
        return db.update(table, cv, whereClause, whereArgs);
    }
}
