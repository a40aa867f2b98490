/*
 * Holds a splash screen until two events have both happened: the ads library reports that it has
 * finished initializing, and a fixed delay has passed since the screen started. Each event sets
 * its own flag and then calls goToMainActivity. That method opens MainActivity and finishes the
 * splash only when both flags are true, so either event may come first.
 */
package com.zenridor.databasereader.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.zenridor.databasereader.R;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds, so 4000 is four seconds, counted again from each onStart.
     */
    private final int ANIMATION_DELAY = 4000;
    private boolean adsInitialize = false;
    private boolean animationLoading = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this, initializationStatus -> {
            adsInitialize = true;
            goToMainActivity();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.postDelayed(() -> {
            animationLoading = true;
            goToMainActivity();
        }, ANIMATION_DELAY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The delay starts again from onStart when the splash is shown again.
        handler.removeCallbacksAndMessages(null);
    }

    private void goToMainActivity() {
        if (animationLoading && adsInitialize) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
