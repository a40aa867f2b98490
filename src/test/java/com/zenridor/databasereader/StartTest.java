/*
 * Checks start-up from the outside in. First the repo reads zero rows from the bundled database.
 * Then the launcher activity must hand over to MainActivity between 3900 and 4000 ms after setup,
 * showing an empty list with its info and ad views hidden. A splash that is stopped and later
 * resumed must start the list exactly once.
 */
package com.zenridor.databasereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenridor.databasereader.repository.FilesRepo;
import com.zenridor.databasereader.view.MainActivity;
import com.zenridor.databasereader.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app from the launcher that the manifest declares, through the splash to the list of
 * recent files.
 */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensTheEmptyRecentFilesList() throws Exception {
        // the bundled appdb is in place and readable
        assertEquals(0, new FilesRepo().readAll().size());

        // The launcher activity is resolved from the manifest rather than named, so a changed
        // launcher entry is exercised here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertNotNull(launch);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        // Nothing may start by 3900 ms, and the next 100 ms must bring the handoff.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        MainActivity main = loaded(next(splash, MainActivity.class));
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
        RecyclerView files = main.findViewById(R.id.file_rec_view);
        assertEquals(0, files.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.has_file_info).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mc_ad_native).getVisibility());
    }

    @Test
    public void leavingAndReturningToTheSplashStartsTheListOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Stopped at 2000 ms and then held past the 4000 ms mark, the splash must start nothing
        // while it is not in front.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
        // A second read finds nothing, so the restart queued only one start.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
