/*
 * Edits one cell from ItemDataActivity. The tests check that cancel leaves the value unchanged,
 * and that OK writes it to the database the Repo holds and to the picked file. If the picked file
 * cannot be written, the dialog stays open and a red toast appears. A second test checks that
 * picking a uri whose file cannot be read shows a red "File not found" toast.
 */
package com.zenridor.databasereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenridor.databasereader.view.ColumnsActivity;
import com.zenridor.databasereader.view.DataActivity;
import com.zenridor.databasereader.view.ItemDataActivity;
import com.zenridor.databasereader.view.MainActivity;
import com.zenridor.databasereader.view.TablesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class EditTest extends AppTestBase {

    /**
     * Reads note for id 1 of child. The row must exist, because getString fails on a cursor with
     * no row.
     */
    private static String note(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery("SELECT note FROM child WHERE id = ?", new String[]{"1"})) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** The field note of the first row of child, in ItemDataActivity. */
    private static View noteField(ItemDataActivity item) {
        RecyclerView list = item.findViewById(R.id.data_items);
        // Idles first so that binds pending after an edit are done. Callers fetch the field again
        // after each step, because the holder may be rebound.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View field = BrowseTest.item(list, i);
            if (((TextView) field.findViewById(R.id.column_name)).getText().toString().equals("note")) {
                return field;
            }
        }
        throw new AssertionError("no field note");
    }

    @Test
    public void editWritesTheCellToTheCopyAndThePickedFile() throws Exception {
        ColumnsActivity columns = BrowseTest.columns();
        // All columns are checked so that note is among the fields. Row 1 of the table is the row
        // with id 1.
        click(columns.findViewById(R.id.check_all));
        click(columns.findViewById(R.id.generate_report));
        DataActivity data = next(columns, DataActivity.class);
        click(((TableLayout) data.findViewById(R.id.data_table)).getChildAt(1));
        ItemDataActivity item = next(data, ItemDataActivity.class);

        assertEquals(View.VISIBLE, noteField(item).findViewById(R.id.iv_edit).getVisibility());
        tapWord(noteField(item).findViewById(R.id.iv_edit), "Edit");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("note", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The dialog opens with the current value, note 1, in its text field.
        assertEquals("note 1", ((EditText) dialog.findViewById(R.id.et_date)).getText().toString());
        click(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());
        // Cancel writes nothing: the Repo's database still holds the old value.
        assertEquals("note 1", note(DatabaseReaderApp.getRepo().getDb()));

        click(noteField(item).findViewById(R.id.iv_edit));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_date)).setText("changed");
        click(dialog.findViewById(R.id.btn_ok));

        assertFalse(dialog.isShowing());
        // After OK, the new value appears in three places: the shown field, the Repo's database,
        // and the picked file opened read-only through PickedDocuments.file.
        assertEquals("changed", ((TextView) noteField(item).findViewById(R.id.column_data)).getText().toString());
        assertEquals("changed", note(DatabaseReaderApp.getRepo().getDb()));
        File pickedFile = PickedDocuments.file(RuntimeEnvironment.getApplication(), PickedDocuments.uri("a/shop.db"));
        SQLiteDatabase picked = SQLiteDatabase.openDatabase(pickedFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals("changed", note(picked));
        picked.close();

        // Replaces the picked file with a directory of the same name, so the next write to it
        // fails.
        assertTrue(pickedFile.delete() && pickedFile.mkdir());
        click(noteField(item).findViewById(R.id.iv_edit));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_date)).setText("not written");
        click(dialog.findViewById(R.id.btn_ok));
        // On that failure the dialog stays open and a toast with the round_red background appears.
        assertTrue(dialog.isShowing());
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(R.drawable.round_red, shadowOf(toast.getBackground()).getCreatedFromResId());
    }

    @Test
    public void anUnreadablePickedFileShowsTheRedFileNotFoundToast() throws Exception {
        // Storage permission is granted first so the select button goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RecentFilesTest.STORAGE);
        MainActivity main = main();

        click(main.findViewById(R.id.select_button));
        // gone.db is a uri whose file cannot be read.
        RecentFilesTest.pick(main, Activity.RESULT_OK, PickedDocuments.uri("a/gone.db"));

        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("File not found", ((TextView) toast.findViewById(R.id.text)).getText().toString());
        assertEquals(R.drawable.round_red, shadowOf(toast.getBackground()).getCreatedFromResId());
        // next asserts that the started activity is still TablesActivity, after the red toast.
        next(main, TablesActivity.class);
    }
}
