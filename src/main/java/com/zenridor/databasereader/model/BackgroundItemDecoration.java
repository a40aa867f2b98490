/*
 * Before the rows are drawn, paints a full-size rectangle behind each attached row. The colour
 * depends on whether the row's adapter position is even or odd. Because the colour follows the
 * position rather than the child index, stripes stay with their rows while the list scrolls.
 */
package com.zenridor.databasereader.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Paints the rows of a list in two alternating colours, the first row in the first colour.
 */
public class BackgroundItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint firstPaint = new Paint();
    private final Paint secondPaint = new Paint();

    public BackgroundItemDecoration(Context context, int firstColorId, int secondColorId) {
        firstPaint.setColor(ContextCompat.getColor(context, firstColorId));
        secondPaint.setColor(ContextCompat.getColor(context, secondColorId));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are visited, so only the rows currently laid out are painted.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A row being removed can have position -1 (NO_POSITION). Since -1 % 2 is -1, not 0,
            // it gets secondPaint. For example, positions 0, 2 and 4 use firstPaint, and 1 and 3
            // use secondPaint.
            int position = parent.getChildAdapterPosition(child);
            c.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
                    position % 2 == 0 ? firstPaint : secondPaint);
        }
    }
}
