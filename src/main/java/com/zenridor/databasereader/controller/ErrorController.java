/*
 * Shows long-duration toasts with a custom layout, using the application context read once when
 * the class loads. The false variants give the layout a rounded red background, while the true
 * variants keep the layout's own background. Each int overload resolves the string resource and
 * delegates to its String overload.
 */
package com.zenridor.databasereader.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenridor.databasereader.DatabaseReaderApp;
import com.zenridor.databasereader.R;

public final class ErrorController {
    /**
     * Read once at class initialization, so DatabaseReaderApp must already return its context
     * before the first call here.
     */
    private static Context context = DatabaseReaderApp.getContext();

    public static void showFalseToast(int stringId) {
        showFalseToast(context.getString(stringId));
    }

    public static void showFalseToast(String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the toast holds the view; both kinds of message use
        // this same layout.
        View view = inflater.inflate(R.layout.custom_toast, null);
        view.setBackgroundResource(R.drawable.round_red);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    public static void showTrueToast(int stringId) {
        showTrueToast(context.getString(stringId));
    }

    /**
     * Same steps as the red toast, except the layout's background is left as inflated.
     */
    public static void showTrueToast(String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_toast, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
}
