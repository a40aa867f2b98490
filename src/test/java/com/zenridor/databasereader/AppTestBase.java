package com.zenridor.databasereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zenridor.databasereader.controller.ErrorController;
import com.zenridor.databasereader.view.MainActivity;
import com.zenridor.databasereader.viewmodel.MainViewModel;
import com.zenridor.sqlitemodule.dao.DatabaseHelperSingleton;
import com.zenridor.sqlitemodule.dao.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Robolectric keeps static fields between tests: the app's singletons are pointed at each test's
 * own application here, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void pointErrorControllerAtThisApp() throws Exception {
        setStatic(ErrorController.class, "context", RuntimeEnvironment.getApplication());
    }

    @Before
    public void servePickedDocuments() {
        Robolectric.setupContentProvider(PickedDocuments.class, PickedDocuments.AUTHORITY);
    }

    @After
    public void forgetSingletons() throws Exception {
        setStatic(DatabaseManager.class, "instance", null);
        setStatic(DatabaseHelperSingleton.class, "mInstance", null);
        DatabaseReaderApp.setRepo(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the work that the view models hand to threads is shown. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until MainActivity has loaded and shown the list of files. */
    protected static MainActivity loaded(MainActivity main) throws InterruptedException {
        MainViewModel viewModel = new ViewModelProvider(main).get(MainViewModel.class);
        waitUntil(() -> Boolean.FALSE.equals(viewModel.getProgress().getValue()));
        return main;
    }

    /** The list of recent files, started and loaded. */
    protected static MainActivity main() throws InterruptedException {
        return loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** A tap, a while after the last one, so that OnOneClickListener takes it. */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The word laid over an icon button: the view after it in its layout. */
    protected static TextView word(View button) {
        ViewGroup parent = (ViewGroup) button.getParent();
        return (TextView) parent.getChildAt(parent.indexOfChild(button) + 1);
    }

    /** A finger on the word of an icon button, through the window: the word covers the button, the tap reaches it. */
    protected static void tapWord(View button, String text) {
        TextView word = word(button);
        assertEquals(text, word.getText().toString());
        int[] at = new int[2];
        int[] wordAt = new int[2];
        button.getLocationInWindow(at);
        word.getLocationInWindow(wordAt);
        assertEquals(List.of(at[0], at[1], button.getWidth(), button.getHeight()),
                List.of(wordAt[0], wordAt[1], word.getWidth(), word.getHeight()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        float x = wordAt[0] + word.getWidth() / 2f;
        float y = wordAt[1] + word.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        button.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        button.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that from has just started, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
