/*
 * Walks the app from the recent-files list to tables, columns, paged rows and a single row, using
 * a database served by PickedDocuments. Each helper builds its screen by tapping through the
 * screens before it, and waits on that screen's view-model progress flag. Because of this, every
 * test starts from a fresh run through the real navigation. The tests check the table list, the
 * key icons and check boxes, the foreign key dialog, paging in steps of 10, 50 and 100, and the
 * detail of one row.
 */
package com.zenridor.databasereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridor.databasereader.model.FileTable;
import com.zenridor.databasereader.repository.FilesRepo;
import com.zenridor.databasereader.repository.Repo;
import com.zenridor.databasereader.view.ColumnsActivity;
import com.zenridor.databasereader.view.DataActivity;
import com.zenridor.databasereader.view.ItemDataActivity;
import com.zenridor.databasereader.view.MainActivity;
import com.zenridor.databasereader.view.TablesActivity;
import com.zenridor.databasereader.viewmodel.ColumnsViewModel;
import com.zenridor.databasereader.viewmodel.TablesViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Browses shop.db: tables parent and child, child with 25 rows and a foreign key to parent. */
public class BrowseTest extends AppTestBase {

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers must ask only for rows on screen.
     */
    static View item(View list, int position) {
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Every child is cast to TextView; check boxes pass because CheckBox is a TextView.
     */
    static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** The shown cells of a row of the data table, by the titles of their columns. */
    static Map<String, String> shown(TableLayout table, int row) {
        // Row 0 of the data table holds the column titles. Cell i of any row belongs to title i.
        List<String> titles = texts((ViewGroup) table.getChildAt(0));
        ViewGroup cells = (ViewGroup) table.getChildAt(row);
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < titles.size(); i++) {
            // Hidden cells are skipped, so the map holds only the checked columns. Both sides are
            // trimmed so that padding spaces do not affect comparisons.
            if (cells.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.put(titles.get(i).trim(), ((TextView) cells.getChildAt(i)).getText().toString().trim());
            }
        }
        return shown;
    }

    /** From the app's start: the listed file shop.db, tapped. */
    static TablesActivity tables() throws Exception {
        // Child gets 25 rows, which the paging test relies on: 10, 10 and 5.
        Uri uri = PickedDocuments.database(RuntimeEnvironment.getApplication(), "a/shop.db", 25);
        // The file is stored before main() starts, so MainActivity lists it at position 0.
        new FilesRepo().add(new FileTable("shop.db", uri.toString(), 1000L));
        MainActivity main = main();
        click(item(main.findViewById(R.id.file_rec_view), 0));
        TablesActivity tables = next(main, TablesActivity.class);
        TablesViewModel viewModel = new ViewModelProvider(tables).get(TablesViewModel.class);
        // Tables load off the main thread (see theTablesAreReadOffTheMainThread), so the list is
        // read only after progress turns false.
        waitUntil(() -> Boolean.FALSE.equals(viewModel.isProgress().getValue()));
        return tables;
    }

    /** The columns of the table child. */
    static ColumnsActivity columns() throws Exception {
        return columns("child");
    }

    static ColumnsActivity columns(String table) throws Exception {
        TablesActivity tables = tables();
        RecyclerView list = tables.findViewById(R.id.table_rec_view);
        // If the table is not listed, indexOf gives -1 and item fails on a null holder.
        int position = texts(list).indexOf(table);
        click(item(list, position));
        ColumnsActivity columns = next(tables, ColumnsActivity.class);
        assertEquals(table, columns.getIntent().getStringExtra("tableName"));
        ColumnsViewModel viewModel = new ViewModelProvider(columns).get(ColumnsViewModel.class);
        waitUntil(() -> Boolean.FALSE.equals(viewModel.isProgress().getValue()));
        return columns;
    }

    /** The rows of child, with every column but note checked. */
    static DataActivity data() throws Exception {
        ColumnsActivity columns = columns();
        // check_all checks all three columns. The tap at position 2 then unchecks note, leaving id
        // and parent_id.
        click(columns.findViewById(R.id.check_all));
        click(item(columns.findViewById(R.id.column_rec_view), 2).findViewById(R.id.column_name));
        // tapWord first asserts that the word over the button reads Show and covers it exactly.
        tapWord(columns.findViewById(R.id.generate_report), "Show");
        return next(columns, DataActivity.class);
    }

    @Test
    public void tablesListsEveryTableOfTheFile() throws Exception {
        List<String> names = texts(tables().findViewById(R.id.table_rec_view));

        // containsAll rather than equals, because the file also has other tables, such as wide.
        assertTrue(names.toString(), names.containsAll(List.of("parent", "child")));
    }

    @Test
    public void theTablesAreReadOffTheMainThread() throws Exception {
        Uri uri = PickedDocuments.database(RuntimeEnvironment.getApplication(), "a/shop.db", 1);
        List<Thread> readers = new ArrayList<>();
        // The recording Repo is installed before the activity is built, so the activity reads
        // through it. The Repo notes the thread of every getAllTable call.
        DatabaseReaderApp.setRepo(new Repo(RuntimeEnvironment.getApplication(), uri) {
            @Override
            public List<String> getAllTable() {
                readers.add(Thread.currentThread());
                return super.getAllTable();
            }
        });
        TablesActivity tables = Robolectric.buildActivity(TablesActivity.class).setup().get();
        TablesViewModel viewModel = new ViewModelProvider(tables).get(TablesViewModel.class);
        waitUntil(() -> Boolean.FALSE.equals(viewModel.isProgress().getValue()));

        // Exactly one read per activity set-up, and it happens on a thread other than the main
        // looper's.
        assertEquals(1, readers.size());
        assertNotEquals(Looper.getMainLooper().getThread(), readers.get(0));
    }

    @Test
    public void columnsShowTheirKeysAndTheButtonFollowsTheChecks() throws Exception {
        ColumnsActivity columns = columns();
        RecyclerView list = columns.findViewById(R.id.column_rec_view);
        View report = columns.findViewById(R.id.generate_report);

        assertEquals("Table child", ((TextView) columns.findViewById(R.id.column_info)).getText().toString());
        String[] names = {"id", "parent_id", "note"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) item(list, i).findViewById(R.id.column_name)).getText().toString());
            // Only id shows the key icon, and only parent_id shows the foreign key icon.
            assertEquals(i == 0, item(list, i).findViewById(R.id.iv_key).getVisibility() == View.VISIBLE);
            assertEquals(i == 1, item(list, i).findViewById(R.id.iv_f_key).getVisibility() == View.VISIBLE);
        }
        // The report button stays hidden while no column is checked.
        assertEquals(View.GONE, report.getVisibility());

        click(columns.findViewById(R.id.check_all));
        for (int i = 0; i < 3; i++) {
            assertTrue(((CheckBox) item(list, i).findViewById(R.id.column_name)).isChecked());
        }
        assertEquals(View.VISIBLE, report.getVisibility());
        click(columns.findViewById(R.id.check_all));
        assertEquals(View.GONE, report.getVisibility());
        // When the button is hidden, the word laid over it collapses too, to width 0.
        assertEquals(0, word(report).getWidth());
        click(item(list, 2).findViewById(R.id.column_name));
        assertEquals(View.VISIBLE, report.getVisibility());
    }

    /** The names that the button Show hands to DataActivity. */
    private static List<String> shownNames(ColumnsActivity columns) {
        // A plain click, not tapWord, because only the started intent's extra is read.
        // DataActivity is never built here.
        click(columns.findViewById(R.id.generate_report));
        return shadowOf(columns).getNextStartedActivity().getStringArrayListExtra("columnsName");
    }

    @Test
    public void checksStayWithTheirColumnsWhenTheListScrolls() throws Exception {
        // Uses table wide, which the test expects to have 30 columns named c1 to c30, more than
        // fit on screen.
        ColumnsActivity columns = columns("wide");
        RecyclerView list = columns.findViewById(R.id.column_rec_view);

        click(columns.findViewById(R.id.check_all));
        assertEquals(30, shownNames(columns).size());

        click(columns.findViewById(R.id.check_all));
        Set<String> checked = new HashSet<>();
        // Checks only the rows laid out at the top, c1 up to cN, where N is the number of attached
        // children.
        for (int i = 0; i < list.getChildCount(); i++) {
            click(item(list, i).findViewById(R.id.column_name));
            checked.add("c" + (i + 1));
        }
        // Scrolling to the end recycles the checked holders onto later columns. Position 29 (c30)
        // must then be unchecked, and the names handed on must still be exactly the ones checked
        // before the scroll.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(((CheckBox) item(list, 29).findViewById(R.id.column_name)).isChecked());
        assertEquals(checked, new HashSet<>(shownNames(columns)));
    }

    @Test
    public void foreignKeyIconShowsTheKey() throws Exception {
        ColumnsActivity columns = columns();

        // Position 1 is parent_id. Its foreign key icon carries the word Link.
        tapWord(item(columns.findViewById(R.id.column_rec_view), 1).findViewById(R.id.iv_f_key), "Link");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int[] ids = {R.id.tv_external_table, R.id.tv_local_column, R.id.tv_outer_column,
                R.id.tv_on_update, R.id.tv_on_delete, R.id.tv_match};
        String[] expected = {"parent", "parent_id", "id", "NO ACTION", "CASCADE", "NONE"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) dialog.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void rowsArePagedWithTheCheckedColumnsShown() throws Exception {
        DataActivity data = data();
        TableLayout table = data.findViewById(R.id.data_table);
        ViewGroup chips = data.findViewById(R.id.page_crumbs_container);

        // The header keeps a cell for each of the three columns, but note's cell is hidden, so
        // shown returns two entries.
        assertEquals(3, ((ViewGroup) table.getChildAt(0)).getChildCount());
        assertEquals(Map.of("id", "id", "parent_id", "parent_id"), shown(table, 0));
        // 11 children means the header plus 10 rows, the default page size.
        assertEquals(11, table.getChildCount());
        assertEquals(Map.of("id", "1", "parent_id", "2"), shown(table, 1));
        // 25 rows at 10 per page round up to three page chips.
        assertEquals(List.of("1", "2", "3"), texts(chips));
        assertEquals(View.VISIBLE, data.findViewById(R.id.page_crumbs_scroll).getVisibility());

        // Chip index 2 is page 3, which holds rows 21 to 25, so there are 6 children with the
        // header. The selected chip's text turns white.
        click(chips.getChildAt(2));
        assertEquals(6, table.getChildCount());
        assertEquals("21", shown(table, 1).get("id"));
        assertEquals(data.getColor(R.color.colorWhite), ((TextView) chips.getChildAt(2)).getCurrentTextColor());

        // At 50 per page all 25 rows fit on one page (26 children), so the page chip strip is
        // hidden.
        click(data.findViewById(R.id.crumbs_50));
        assertEquals(26, table.getChildCount());
        assertEquals(View.VISIBLE, data.findViewById(R.id.crumbs_container).getVisibility());
        assertEquals(View.GONE, data.findViewById(R.id.page_crumbs_scroll).getVisibility());
        click(data.findViewById(R.id.crumbs_100));
        // Going back to 10 per page restores the three chips and the 10-row page.
        click(data.findViewById(R.id.crumbs_10));
        assertEquals(11, table.getChildCount());
        assertEquals(3, chips.getChildCount());
    }

    @Test
    public void tappingARowShowsItsCheckedColumnsFoundByItsKey() throws Exception {
        DataActivity data = data();
        // Opens page 3, so row 1 is the row with id 21.
        click(((ViewGroup) data.findViewById(R.id.page_crumbs_container)).getChildAt(2));
        TableRow row = (TableRow) ((TableLayout) data.findViewById(R.id.data_table)).getChildAt(1);

        click(row);
        ItemDataActivity item = next(data, ItemDataActivity.class);

        RecyclerView list = item.findViewById(R.id.data_items);
        // Only the two checked columns appear as fields.
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View field = item(list, i);
            String name = ((TextView) field.findViewById(R.id.column_name)).getText().toString();
            String value = ((TextView) field.findViewById(R.id.column_data)).getText().toString();
            // Row 21 holds parent_id 2.
            assertEquals(name.equals("id") ? "21" : "2", value);
            assertEquals(name.equals("id"), field.findViewById(R.id.iv_key).getVisibility() == View.VISIBLE);
            assertEquals(name.equals("parent_id"), field.findViewById(R.id.iv_f_key).getVisibility() == View.VISIBLE);
            // Neither field shows the edit icon here. In EditTest, the note field does.
            assertEquals(View.GONE, field.findViewById(R.id.iv_edit).getVisibility());
        }
    }
}
