package com.zenridor.databasereader.model;

import com.zenridor.sqlitemodule.dao.model.Table;

/**
 * A row of the db_files table: a picked database file, its uri and the time it was picked.
 */
public class FileTable implements Table {
    private final int id;
    private final String fileName;
    private String filePath;
    private long uploadDate;

    public FileTable(int id, String fileName, String filePath, long uploadDate) {
        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath;
        this.uploadDate = uploadDate;
    }

    /**
     * A file not stored yet: the database gives its id on insert.
     */
    public FileTable(String fileName, String filePath, long uploadDate) {
        this(0, fileName, filePath, uploadDate);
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

    public long getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(long uploadDate) {
        this.uploadDate = uploadDate;
    }
}
