/*
 * Loads one table row, found by primary-key values passed in an intent, and splits it for the
 * adapter into key columns and the columns the user chose to show. init must run first to read the
 * table name, the key map and the visible names. getItemDataAdaptor must have created the adapter
 * before updateAdapter is called, and each updateAdapter call reads the row again and refills both
 * maps.
 */
package com.zenridor.databasereader.viewmodel;

import android.content.Intent;

import androidx.lifecycle.ViewModel;

import com.zenridor.databasereader.DatabaseReaderApp;
import com.zenridor.databasereader.adapters.ItemDataAdapter;
import com.zenridor.databasereader.model.Column;
import com.zenridor.databasereader.view.EditDataDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemDataViewModel extends ViewModel {

    private String tableName;
    private Map<String, String> pKData;
    private List<String> visibleColumnsName;
    private Map<Column, String> pKeys;
    private Map<Column, String> visibleColumns;

    private ItemDataAdapter itemDataAdapter;

    /**
     * The extra keys must match those written by DataViewModel.toRowData.
     */
    public void init(Intent intent){
        pKeys = new HashMap<>();
        visibleColumns = new HashMap<>();

        tableName = intent.getStringExtra("tableName");
        // The extra is cast to a map from column name to value, matching the HashMap that
        // DataViewModel.toRowData puts in.
        pKData = (HashMap<String, String>) intent
                .getSerializableExtra("dataRow");
        visibleColumnsName = intent.getStringArrayListExtra("visibleColumnsName");
    }

    public ItemDataAdapter getItemDataAdaptor() {
        if (itemDataAdapter == null) {
            itemDataAdapter = new ItemDataAdapter();
        }
        return itemDataAdapter;
    }

    /**
     * itemDataAdapter is used directly here, so getItemDataAdaptor has to have been called before,
     * or the field is still null.
     */
    public void updateAdapter(EditDataDialog.DialogListener listener) {
        sortData();
        itemDataAdapter.updateAdapter(tableName,
                pKeys, visibleColumns, listener);
    }

    /**
     * Read the row selected by its primary keys
     *
     * @return column data of the row
     */
    private Map<Column, String> readRowData() {
        List<String> listArgs = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();

        String and = "";

        // Builds a selection with placeholders. For keys id=5 and lang=en the result is "id=? AND
        // lang=?" with args ["5","en"]. Args are added in the same loop as the names, so they stay
        // in the same order whatever order the HashMap yields.
        for (Map.Entry<String, String> item : pKData.entrySet()) {
            stringBuilder.append(and);
            stringBuilder.append(item.getKey()).append("=?");
            listArgs.add(item.getValue());
            and = " AND ";
        }

        return DatabaseReaderApp
                .getRepo()
                .readDataRow(tableName
                        , stringBuilder.toString()
                        , listArgs.toArray(new String[0])
                );
    }

    /**
     * Filling the array pkeys
     * for deleting and updating the data
     */
    private void sortData() {

        Map<Column, String> newRowData = readRowData();
        // Both maps are cleared before refilling, so values from an earlier read do not survive a
        // reload.
        pKeys.clear();
        visibleColumns.clear();

        for (Map.Entry<Column, String> item : newRowData.entrySet()) {

            Column column = item.getKey();

            //Getting Primary Keys Name and Data
            if (column.getIsPrimaryKey() > 0) {
                pKeys.put(column, item.getValue());
            }
            //Get all visible columns
            if (visibleColumnsName.contains(column
                    .getName())) {
                visibleColumns.put(column, item.getValue());
            }
        }
    }
}
