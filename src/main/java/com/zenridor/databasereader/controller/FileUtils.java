/*
 * Resolves a display name for a content link, and copies the currently open database back onto the
 * file it was loaded from. overwriteDb takes the open database's file name and looks up the stored
 * link for that name in the files table. It then takes persistable write permission on that link
 * and streams the app's private copy to it through overwriteFile. getNameFromURI falls back to the
 * link path's last segment when the provider gives no name.
 */
package com.zenridor.databasereader.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.zenridor.databasereader.DatabaseReaderApp;
import com.zenridor.databasereader.model.FileTable;
import com.zenridor.databasereader.repository.FilesRepo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static String getNameFromURI(Context context, Uri uri) {
        String result = null;
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = context.getContentResolver();
            // A null cursor or a result with no rows makes the calls below throw; the catch
            // absorbs that and leaves result null.
            cursor = contentResolver.query(uri, null, null, null, null);
            cursor.moveToFirst();

            int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
            result = cursor.getString(nameIndex);
            if (result != null) {
                // keep only the last path segment of the reported name
                result = new File(result).getName();
            }

        } catch (Exception e) {
            // the name stays null when the provider cannot supply it
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (result == null) {
            // without a name from the provider, the last segment of the link's path stands in
            result = new File(uri.getPath()).getName();
        }

        return result;
    }

    public static void overwriteDb(Context context) throws IOException {


        FilesRepo filesRepo = new FilesRepo();
        String dbPath = DatabaseReaderApp.getRepo().getDb().getPath();
        // Keeps the text after the last slash, e.g. "/x/databases/shop.db" gives "shop.db"; with
        // no slash, lastIndexOf is -1 and the whole path is kept.
        String dbName = dbPath.substring(dbPath.lastIndexOf("/") + 1);
        // Null when no stored record has this name, and then nothing is written.
        FileTable table = filesRepo.getByName(dbName);

        if (table != null) {
            Uri uri = Uri.parse(table.getFilePath());
            if (uri != null) {
                context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The source is the private copy named dbName in the app's database directory, the
                // same file DatabaseHelper fills from the link.
                InputStream inputStream = new FileInputStream(context.getDatabasePath(dbName));
                overwriteFile(context, inputStream, uri);
            }

        }
    }

    /**
     * Closes both streams when done, the caller's input stream included, even if the copy throws;
     * IOExceptions reach the caller.
     */
    public static void overwriteFile(Context context, InputStream inputStream, Uri fileUri) throws IOException {
        OutputStream outputStream = null;

        try {
            // "wt" truncates, so no bytes of a longer old file stay after the new content
            outputStream = context.getContentResolver().openOutputStream(fileUri, "wt");

            // Перезаписываем содержимое файла
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read reports the end of the stream with -1.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }


}
