/*
 * Reads the names of the tables in the database from the repository set on the app and publishes
 * them with a progress flag. init stores the repository and the entry flag, then starts a worker
 * thread. The thread reads the names and posts the result handling to the main looper. When the
 * screen was not entered from the list, an empty result also shows an error toast.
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
import com.zenridor.databasereader.adapters.TableAdapter;
import com.zenridor.databasereader.controller.ErrorController;
import com.zenridor.databasereader.repository.Repo;

import java.util.List;

public class TablesViewModel extends AndroidViewModel {
    private Repo repo;
    private boolean enterFromList;

    private final MutableLiveData<List<String>> tablesName = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isProgress = new MutableLiveData<>();

    public TablesViewModel(@NonNull Application application) {
        super(application);
    }

    public void init(boolean enterFromList) {
        repo = DatabaseReaderApp.getRepo();
        this.enterFromList = enterFromList;
        initTableRecView();
    }

    /**
     *
     * Filling the RecView Table
     */
    private void initTableRecView() {
        isProgress.postValue(true);
        Thread thread = new Thread(new Runnable() {

            // Created on the worker thread but bound to the main looper, so the posted block runs
            // on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void run() {
                // getAllTable runs on the worker thread; the rest is posted to the main looper.
                List<String> list = repo.getAllTable();
                handler.post(() ->{
                    tablesName.postValue(list);

                    // The emptiness check applies only when the screen was not entered from the
                    // list. The thrown exception only carries the text "Empty table list" into the
                    // toast. The list has already been posted above, so the adapter receives it,
                    // empty or not, before the check.
                    if (!enterFromList) {
                        try {
                            if (list.isEmpty()) {
                                throw new Exception("Empty table list");
                            }
                        } catch (Exception exception) {
                            ErrorController
                                    .showFalseToast(exception
                                            .getLocalizedMessage());
                        }
                    }
                    isProgress.postValue(false);
                });

            }
        });
        thread.start();
    }

    public LiveData<List<String>> getTablesName() {
        return tablesName;
    }

    public LiveData<Boolean> isProgress() {
        return isProgress;
    }

    public TableAdapter getTableAdapter(){
        return new TableAdapter();
    }
}
