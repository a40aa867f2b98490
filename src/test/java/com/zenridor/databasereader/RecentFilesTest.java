/*
 * Tests the main screen's list of recent database files against FilesRepo, the store of picked
 * files, and against PickedDocuments, which serves databases the tests build themselves. Each test
 * seeds the repo or the documents first, then starts the main activity and drives it through
 * Robolectric shadows. Permission answers and picker results are fed back by hand, in the order a
 * real run would produce them. An opened file is checked through the started intent and the path
 * of the repo's open database. The helpers row, nameAt and count read the RecyclerView, and pick
 * answers the picker request that the last tap left queued.
 */
package com.zenridor.databasereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridor.databasereader.model.FileTable;
import com.zenridor.databasereader.repository.FilesRepo;
import com.zenridor.databasereader.view.MainActivity;
import com.zenridor.databasereader.view.TablesActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class RecentFilesTest extends AppTestBase {
    /**
     * The two permissions the Open button must request, in this order, since the comparison at the
     * permission check is between ordered lists.
     */
    static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Scrolls first so the RecyclerView binds a view for the position, then idles the main looper
     * 100 ms so the layout pass runs before the view is read; a row off screen may have no view
     * otherwise.
     */
    private static View row(MainActivity main, int position) {
        RecyclerView files = main.findViewById(R.id.file_rec_view);
        files.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return BrowseTest.item(files, position);
    }

    private static String nameAt(MainActivity main, int position) {
        return ((TextView) row(main, position).findViewById(R.id.file_name)).getText().toString();
    }

    /**
     * Counts adapter items rather than laid-out rows, so rows off screen are included.
     */
    private static int count(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.file_rec_view)).getAdapter().getItemCount();
    }

    /** The picker's answer to the last request of main. */
    static void pick(MainActivity main, int resultCode, Uri uri) {
        // This call removes the request from the shadow's queue, so each pick needs a fresh tap
        // that launched the picker; otherwise picker is null.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // On a cancel the tests pass a null uri, and the result intent then carries no data.
        shadowOf(main).receiveResult(picker.intent, resultCode, new Intent().setData(uri));
    }

    private void assertTablesOpened(MainActivity main, String name) {
        // This consumes the next started intent, which is why callers that need to inspect it
        // first use peek.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TablesActivity.class.getName(), intent.getComponent().getClassName());
        // The repo must now hold open a database whose path ends in the picked document's display
        // name, the last path segment that PickedDocuments.query reports.
        assertTrue(DatabaseReaderApp.getRepo().getDb().getPath().endsWith("/" + name));
    }

    @Test
    public void listShowsTheNewestFirstAndKeepsNine() throws Exception {
        // Eleven files dated 1000 to 11000 ms. Newest first puts file11 at position 0, and keeping
        // nine leaves file11 down to file3, so position 8 is file3; file1 and file2 are dropped
        // from the repo too, not only hidden.
        for (int i = 1; i <= 11; i++) {
            new FilesRepo().add(new FileTable("file" + i + ".db", "content://x/file" + i, i * 1000L));
        }
        MainActivity main = main();

        assertEquals(9, count(main));
        assertEquals(9, new FilesRepo().readAll().size());
        assertEquals("file11.db", nameAt(main, 0));
        assertEquals("file3.db", nameAt(main, 8));
        assertEquals(View.VISIBLE, main.findViewById(R.id.has_file_info).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void openButtonAsksForStorageThenSavesAndOpensEachPickedFile() throws Exception {
        // Two databases in different folders, so each pick gives a distinct uri and display name.
        Uri shop = PickedDocuments.database(app, "a/shop.db", 3);
        Uri bank = PickedDocuments.database(app, "b/bank.db", 3);
        MainActivity main = main();

        tapWord(main.findViewById(R.id.select_button), "Open");
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(List.of(STORAGE), List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(STORAGE);
        // The permission answer is delivered by hand with request code 101; the grant just before
        // makes later permission checks see both as held.
        main.onRequestPermissionsResult(101, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The started activity wraps the document picker, whose own intent travels in
        // EXTRA_INTENT; peeking leaves the request queued for the cancel below.
        Intent picker = shadowOf(main).peekNextStartedActivityForResult().intent
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("*/*", picker.getType());
        // A cancelled pick with no uri must save nothing.
        pick(main, Activity.RESULT_CANCELED, null);
        assertEquals(0, new FilesRepo().readAll().size());

        // Taken before either pick, so the newer saved row's upload date must be at or after it.
        long before = System.currentTimeMillis();
        // Permissions are held now, so a plain tap leads straight to a picker request that pick
        // can answer.
        click(main.findViewById(R.id.select_button));
        pick(main, Activity.RESULT_OK, shop);
        assertTablesOpened(main, "shop.db");
        click(main.findViewById(R.id.select_button));
        pick(main, Activity.RESULT_OK, bank);
        assertTablesOpened(main, "bank.db");

        List<FileTable> saved = new FilesRepo().readAll();
        assertEquals(2, saved.size());
        // readAll gives shop first and bank second, the order they were saved, while the screen
        // list shows the newest first.
        assertEquals("shop.db", saved.get(0).getFileName());
        assertEquals(shop.toString(), saved.get(0).getFilePath());
        assertTrue(saved.get(1).getUploadDate() >= before);
        // Each picked database is also copied under the app's databases folder by its display
        // name.
        assertTrue(app.getDatabasePath("shop.db").exists());
        assertTrue(app.getDatabasePath("bank.db").exists());
    }

    @Test
    public void storageRefusedStillLetsEachTapOpenThePicker() throws Exception {
        MainActivity main = main();

        click(main.findViewById(R.id.select_button));
        // Both permissions denied, yet this tap and the next each still queue exactly one picker
        // request.
        main.onRequestPermissionsResult(101, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());
        click(main.findViewById(R.id.select_button));
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void pickingAListedNameAsksWhetherToUpdateItsRow() throws Exception {
        // Same display name as the saved row but a different folder, so the name matches a listed
        // file while the uri differs, which brings up the dialog.
        Uri moved = PickedDocuments.database(app, "b/shop.db", 3);
        new FilesRepo().add(new FileTable("shop.db", PickedDocuments.uri("a/shop.db").toString(), 1000L));
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity main = main();

        click(main.findViewById(R.id.select_button));
        pick(main, Activity.RESULT_OK, moved);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button opens the picked file but leaves the saved row as it was: old path
        // and date 1000.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTablesOpened(main, "shop.db");
        FileTable kept = new FilesRepo().readOneBy("file_name", "shop.db");
        assertEquals(PickedDocuments.uri("a/shop.db").toString(), kept.getFilePath());
        assertEquals(1000L, kept.getUploadDate());

        click(main.findViewById(R.id.select_button));
        pick(main, Activity.RESULT_OK, moved);
        // The positive button updates that row in place with the new uri and a fresh date rather
        // than adding a second row.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTablesOpened(main, "shop.db");
        List<FileTable> saved = new FilesRepo().readAll();
        assertEquals(1, saved.size());
        assertEquals(moved.toString(), saved.get(0).getFilePath());
        assertTrue(saved.get(0).getUploadDate() > 1000L);
    }

    @Test
    public void tappingAListedFileOpensItsTables() throws Exception {
        // Dates 1000 and 2000 put bank at position 0 and shop at position 1, so the tap below
        // opens shop.
        new FilesRepo().add(new FileTable("shop.db", PickedDocuments.database(app, "a/shop.db", 3).toString(), 1000L));
        new FilesRepo().add(new FileTable("bank.db", PickedDocuments.database(app, "b/bank.db", 3).toString(), 2000L));
        MainActivity main = main();

        click(row(main, 1).findViewById(R.id.item_container));

        // Peeked, not taken, so assertTablesOpened can still consume the same intent.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("enterFromList", false));
        assertTablesOpened(main, "shop.db");
    }

    @Test
    public void trashIconRemovesTheFileFromTheListAndTheDatabase() throws Exception {
        new FilesRepo().add(new FileTable("shop.db", "content://x/shop.db", 1000L));
        new FilesRepo().add(new FileTable("bank.db", "content://x/bank.db", 2000L));
        MainActivity main = main();

        // Row 0 is bank, the newer file; the list is polled until it shrinks to one instead of
        // being read at once.
        tapWord(row(main, 0).findViewById(R.id.trash_ico), "Delete");

        waitUntil(() -> count(main) == 1);
        assertEquals("shop.db", nameAt(main, 0));
        List<FileTable> saved = new FilesRepo().readAll();
        assertEquals(1, saved.size());
        assertEquals("shop.db", saved.get(0).getFileName());
    }
}
