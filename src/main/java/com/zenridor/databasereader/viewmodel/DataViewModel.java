package com.zenridor.databasereader.viewmodel;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenridor.databasereader.model.Column;
import com.zenridor.databasereader.model.DataFromTheDatabase;
import com.zenridor.databasereader.repository.Repo;
import com.zenridor.databasereader.view.ItemDataActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the paging state and current page data for one table.
 */
public class DataViewModel extends ViewModel {
    /**
     * Selected column names using CheckBox
     */
    private List<String> checkColumnsName;

    public LiveData<Boolean> getDataUpdate() {
        return dataUpdate;
    }

    /**
     * Whether data is available and if a crumb should be drawn
     */
    private MutableLiveData<Boolean> dataUpdate = new MutableLiveData<>();
    private MutableLiveData<Boolean> crumbsShow = new MutableLiveData<>();

    public LiveData<Boolean> getCrumbsShow() {
        return crumbsShow;
    }

    public LiveData<Integer> getNumberPage() {
        return numberPage;
    }

    /**
     * Current page and view page number
     */
    private int page = 1;
    private MutableLiveData<Integer> numberPage = new MutableLiveData<>();

    /**
     * Data selection constraint, its display
     */
    private int limit = 0;
    private MutableLiveData<Integer> rowLimit = new MutableLiveData<>();

    /**
     * progress bar
     */
    private MutableLiveData<Boolean> showProgress = new MutableLiveData<>();

    public LiveData<Boolean> getShowProgress() {
        return showProgress;
    }

    /**
     * Show or hide progress bar
     *
     * @param show show or hide
     */
    public void showProgress(boolean show) {
        showProgress.postValue(show);
    }

    /**
     * Name of the opened table
     */
    private String tableName;

    /**
     * List of all columns in the opened table
     */
    private List<Column> columns;

    /**
     * All data of selected table
     */
    private DataFromTheDatabase data;

    public LiveData<Integer> getRowLimit() {
        return rowLimit;
    }

    public int getPage() {
        return page;
    }

    public void init(Intent intent) {
        tableName = intent.getStringExtra("tableName");
        // The extras "columns" and "columnsName" must be present; a null list makes the ArrayList
        // copy throw.
        columns = new ArrayList<>(
                intent.getParcelableArrayListExtra("columns"));
        checkColumnsName = new ArrayList<>(
                intent.getStringArrayListExtra("columnsName"));
        page = 1;
        numberPage.postValue(1);
        limit = 10;
        rowLimit.postValue(10);
    }

    /**
     * Getter for {@link #data}
     * @return {@link #data}
     */
    public DataFromTheDatabase getData() {
        return data;
    }

    /**
     * Names of all {@link #columns}
     * @return column names
     */
    public List<String> getColumnsName() {
        return Repo.getColumnsName(columns);
    }

    public List<String> getCheckColumnsName() {
        return checkColumnsName;
    }

    /**
     * Loading data for RecView
     */
    public void dataInit() {
        // Example: limit 10, page 3 → offset 20, so rows 21–30 are requested.
        int offset = limit * (page - 1);

        DataFromTheDatabase newData
                = new DataFromTheDatabase(tableName, columns, limit, offset);

        // The crumbs are shown only when the requested page has rows.
        if (newData.getData().isEmpty()) {
            crumbsShow.postValue(false);
        } else {
            crumbsShow.postValue(true);
        }
        checkPage(newData);
        data = newData;
    }

    /**
     * Paging Check
     *
     * @param data data to check
     */
    private void checkPage(DataFromTheDatabase data) {
        int numbLine = data.getItemCount();

        // Rounds up. Example: 25 items with limit 10 → 3 pages; 20 → 2; 0 → 0.
        int pages = numbLine % limit > 0
                ? (numbLine / limit) + 1
                : numbLine / limit;

        numberPage.postValue(pages);
    }

    /**
     * Controlling the length of a line
     *
     * @param s         string to receive
     * @param maxLength allowable line length
     * @return string
     */
    public String getSubstringFromData(String s, int maxLength) {
        try {
            // Counts code points, so a surrogate pair is never split. Example: "abcdefg" with
            // maxLength 5 → "abcde...".
            if (s.codePointCount(0, s.length()) > maxLength) {
                int stringCutLength
                        = s.offsetByCodePoints(0, maxLength);
                s = s.substring(0, stringCutLength);
                s = s + "...";

            }
            // Newlines become spaces after the cut. Any exception, such as s being null, yields
            // "".
            s = s.replace("\n", " ");
        } catch (Exception exception) {
            s = "";
        }
        return s;
    }

    /**
     * Change data. If the given number of lines is set,
     * the overall data is updated
     *
     * @param limit number of rows per page
     */
    public void clickCrumbs(int limit) {
        // A new row limit starts again from the first page.
        this.limit = limit;
        page = 1;
        rowLimit.postValue(limit);
        dataInit();
        dataUpdate.postValue(true);
    }

    /**
     * Setting the same page number from keeping the original data
     *
     * @param name name button in crumbs
     */
    public void clickPageCrumbs(String name) {
        // The name must be a decimal number. Otherwise NumberFormatException is thrown here.
        page = Integer.parseInt(name);
        dataInit();
        dataUpdate.postValue(true);
    }

    /**
     * Getting value from column name
     *
     * @param rowData row data
     * @param colName column name
     * @return String result
     */
    public String getDataByColumnName(Map<Column, String> rowData, String colName) {
        // Returns the first column with this name, or "" if none matches.
        for (Map.Entry<Column, String> item : rowData.entrySet()) {
            if (item.getKey().getName().equals(colName)) {
                return item.getValue();
            }
        }
        return "";
    }

    /**
     * Transition to {@link ItemDataActivity} to show and edit saved data
     *
     * @param activity  activity starting the transition
     * @param rowNumber record number to display
     */
    public void toRowData(Activity activity, int rowNumber) {
        // rowNumber is 1-based within the currently loaded page.
        Map<Column, String> modelData
                = data.getData().get(rowNumber - 1);
        Map<String, String> primaryKeyData = new HashMap<>();

        for (Map.Entry<Column, String> item : modelData.entrySet()) {
            Column column = item.getKey();

            //Getting Primary Keys Name and Data
            if (column.getIsPrimaryKey() > 0) {
                primaryKeyData.put(column.getName(), item.getValue());
            }
        }

        Intent intent = new Intent(activity, ItemDataActivity.class);
        intent.putExtra("tableName", tableName);
        // The cast selects the Serializable overload of putExtra. ItemDataViewModel reads
        // "dataRow" back with getSerializableExtra.
        intent.putExtra("dataRow", (HashMap<String, String>) primaryKeyData);
        intent.putStringArrayListExtra("visibleColumnsName",
                new ArrayList<>(getCheckColumnsName()));
        activity.startActivity(intent);
    }
}
