package com.zenridor.databasereader.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenridor.databasereader.adapters.FileAdapter;
import com.zenridor.databasereader.model.FileTable;
import com.zenridor.databasereader.repository.FilesRepo;

import java.util.Collections;
import java.util.List;

/**
 * The ViewModel of MainActivity
 * Controls adapter and database access
 */
public class MainViewModel extends ViewModel {
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * List of files for RecView
     */
    private final MutableLiveData<List<FileTable>> files = new MutableLiveData<>();
    /**
     * Progress bar status
     */
    private final MutableLiveData<Boolean> isProgress = new MutableLiveData<>();

    /**
     * Getter for {@link #files}
     *
     * @return {@link #files}
     */
    public LiveData<List<FileTable>> getFiles() {
        return files;
    }

    /**
     * Getter for {@link #isProgress}
     *
     * @return {@link #isProgress}
     */
    public LiveData<Boolean> getProgress() {
        return isProgress;
    }

    /**
     * Initialization adapter
     * @return new {@link FileAdapter}
     */
    public FileAdapter getFileAdapter() {
        // Each call creates a new adapter wired to delete through delFile.
        return new FileAdapter(this::delFile);
    }

    /**
     * Loading data for RecView
     */
    public void fillRecView() {
        isProgress.postValue(true);
        // The database read runs on a worker thread. Results come back through postValue.
        new Thread(() -> {

            getFilesList();

            // Progress is cleared after the file list has been queued.
            handler.post(() -> isProgress.postValue(false));
        }).start();
    }

    /**
     * Getting data from the database
     */
    private void getFilesList() {
        // Called before every read, so readAll sees its effect.
        new FilesRepo().leadToTen();
        List<FileTable> files = new FilesRepo().readAll();
        // The list is shown in the reverse of readAll's order.
        Collections.reverse(files);
        this.files.postValue(files);
    }

    /**
     * Removing data from the Database, followed by updating data for RecView
     * @param file data object to delete
     */
    private void delFile(FileTable file) {
        new FilesRepo().delete(file);
        // postValue inside getFilesList lets this run from any thread.
        getFilesList();
    }
}
