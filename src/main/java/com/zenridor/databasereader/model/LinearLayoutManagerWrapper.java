/*
 * Passes its three arguments unchanged to LinearLayoutManager and adds nothing of its own, so
 * lists lay out exactly as LinearLayoutManager lays them out.
 */
package com.zenridor.databasereader.model;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of the app's lists.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
