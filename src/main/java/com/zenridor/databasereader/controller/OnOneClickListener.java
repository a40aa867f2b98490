/*
 * Click listener that ignores any click arriving within 1500 ms of the last accepted one and
 * passes the rest to onOneClick.
 */
package com.zenridor.databasereader.controller;

import android.os.SystemClock;
import android.view.View;

public abstract class OnOneClickListener implements View.OnClickListener {
    private long mLastClickTime = 0;

    @Override
    public final void onClick(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        onOneClick(v);
    }

    public abstract void onOneClick(View v);
    /**
     * Clears the stored time so the next click is accepted at once.
     */
    public void cleanClickTime(){
        this.mLastClickTime=0;
    }
}
