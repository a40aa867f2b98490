/*
 * Uses FilesRepo on the bundled database to check the DAO rules. Values containing quotes must
 * match whole, and missing rows and null ids come back as null. A second delete reports false.
 * Initialising with a higher version replaces the bundled file. The shared database stays open
 * until its last session closes.
 */
package com.zenridor.sqlitemodule.dao.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.zenridor.databasereader.AppTestBase;
import com.zenridor.databasereader.R;
import com.zenridor.databasereader.model.FileTable;
import com.zenridor.databasereader.repository.FilesRepo;
import com.zenridor.sqlitemodule.dao.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The DAO module's rules, through FilesRepo on the bundled appdb. */
public class RepositoryTest extends AppTestBase {

    @Test
    public void valuesWithQuotesAreMatchedWholeAndMissingRowsAreReported() {
        FilesRepo repo = new FilesRepo();
        assertTrue(repo.add(new FileTable("o'neil.db", "content://x/1", 1L)));
        assertTrue(repo.add(new FileTable("o'neil.db", "content://x/2", 2L)));
        // Shaped like a broken quote, this value must match only itself, as the lookup below shows
        // by returning the third row.
        assertTrue(repo.add(new FileTable("x' OR '1'='1", "content://x/3", 3L)));

        assertEquals(2, repo.readBy("file_name", "o'neil.db").size());
        assertEquals("content://x/3", repo.readOneBy("file_name", "x' OR '1'='1").getFilePath());
        // A partial name matches nothing, and readOneBy gives null rather than the nearest row.
        assertNull(repo.readOneBy("file_name", "neil.db"));
        FileTable first = repo.readOneBy("file_path", "content://x/1");
        assertEquals("content://x/1", repo.readById(first.getId()).getFilePath());
        assertNull(repo.readById(null));

        assertTrue(repo.delete(first));
        // The row is already gone, so a second delete reports false.
        assertFalse(repo.delete(first));
        assertEquals(2, repo.readAll().size());
    }

    @Test
    public void aHigherVersionInstallsTheBundledDatabaseOverTheOldOne() throws Exception {
        assertTrue(new FilesRepo().add(new FileTable("shop.db", "content://x/1", 1L)));
        // Singletons are dropped so the next initialise with version 2 installs the bundled file
        // again, and the row just added is gone.
        forgetSingletons();

        DatabaseManager.initializeInstance(RuntimeEnvironment.getApplication(), R.raw.appdb, 2);
        assertEquals(0, new FilesRepo().readAll().size());
        assertEquals(2, DatabaseManager.getInstance().openWriteDatabase().getVersion());
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void theSharedDatabaseClosesWithItsLastSession() {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase outer = manager.openWriteDatabase();
        SQLiteDatabase inner = manager.openWriteDatabase();
        // Both opens return the same database object, shared rather than opened twice.
        assertTrue(outer == inner);

        manager.closeDatabase();
        // One close per open: after the first close the database stays open and still serves
        // readAll, and only the second close shuts it.
        assertTrue(outer.isOpen());
        assertEquals(0, new FilesRepo().readAll().size());
        manager.closeDatabase();
        assertFalse(outer.isOpen());
    }
}
