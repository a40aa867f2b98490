/*
 * Loads one page of a table at construction: up to itemCount rows starting at row startIndex, each
 * keyed by Column. It also stores the table's total row count, and both come from the app's shared
 * Repo.
 */
package com.zenridor.databasereader.model;

import com.zenridor.databasereader.DatabaseReaderApp;
import com.zenridor.databasereader.repository.Repo;

import java.util.List;
import java.util.Map;

public class DataFromTheDatabase {
    private final String tableName;
    private final List<Map<Column, String>> data;
    /**
     * Total number of rows in the table, not the page size that the constructor receives under the
     * same name.
     */
    private final int itemCount;


    public DataFromTheDatabase(String tableName, List<Column> columns, int itemCount, int startIndex) {
        this.tableName = tableName;
        Repo repo = DatabaseReaderApp.getRepo();
        data = repo.getAllDataLimit(tableName, columns, itemCount, startIndex);
        this.itemCount = repo.getCountAllData(tableName, columns);
    }

    public List<Map<Column, String>> getData() {
        return data;
    }

    public String getTableName() {
        return tableName;
    }

    public int getItemCount() {
        return itemCount;
    }
}
