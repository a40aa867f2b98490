/*
 * Loads the column list of one table on a worker thread and exposes it as LiveData, together with
 * a flag telling whether the list is empty and a progress flag. init raises the progress flag
 * before starting the thread. The thread reads the columns through the app-wide repository and
 * posts them, and progress is cleared afterwards through a main-looper handler.
 */
package com.zenridor.databasereader.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenridor.databasereader.DatabaseReaderApp;
import com.zenridor.databasereader.model.Column;

import java.util.List;

public class ColumnsViewModel extends AndroidViewModel {
    private final MutableLiveData<List<Column>> columns
            = new MutableLiveData<>();
    private final MutableLiveData<Boolean> noColumns = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isProgress
            = new MutableLiveData<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    public ColumnsViewModel(@NonNull Application application) {
        super(application);
    }

    public void init(String tableName){
        // Raised before the thread starts, so an observer sees progress at once.
        isProgress.postValue(true);
        Thread thread = new Thread(() -> {

            List<Column> listColumns = DatabaseReaderApp
                    .getRepo()
                    .getAllColumn(tableName);
            // Observers can use this flag to show an empty state instead of checking the list
            // themselves.
            noColumns.postValue(listColumns.isEmpty());
            columns.postValue(listColumns);

            handler.post(() -> isProgress.postValue(false));

        });

        thread.start();
    }

    public LiveData<Boolean> getNoColumns() {
        return noColumns;
    }

    public LiveData<List<Column>> getColumns() {
        return columns;
    }

    public LiveData<Boolean> isProgress() {
        return isProgress;
    }
}
