package com.zenridor.databasereader.model;

import com.zenridor.sqlitemodule.dao.model.Table;

/**
 * A row of the db_files table: a picked database file, its uri and the time it was picked.
 */
public class FileTable implements Table {
    private final int id;
    private final String fileName;
    private String filePath;
    private long uploadData;

    public FileTable(int id, String fileName, String filePath, long uploadData) {
        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath;
        this.uploadData = uploadData;
    }

    /**
     * A file not stored yet: the database gives its id on insert.
     */
    public FileTable(String fileName, String filePath, long uploadData) {
        this(0, fileName, filePath, uploadData);
    }

    @Override
    public int getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getUploadData() {
        return uploadData;
    }

    public void setUploadData(long uploadData) {
        this.uploadData = uploadData;
    }
}
