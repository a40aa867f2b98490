/*
 * Builds one Material dialog with a title, a message and yes/no buttons. Each button calls one of
 * two abstract methods. A subclass fills in both methods, and the caller shows the dialog it gets
 * from getDialog.
 */
package com.zenridor.databasereader.controller;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.zenridor.databasereader.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * A yes or no question; the subclass says what each answer does.
 */
public abstract class AlertDialogController {
    private final AlertDialog dialog;

    public AlertDialogController(Context context, int titleId, int messageId) {
        // The dialog is created once, here, so getDialog always returns the same instance.
        dialog = new MaterialAlertDialogBuilder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(R.string.yes, (d, which) -> enterPositiveButton())
                .setNegativeButton(R.string.no, (d, which) -> enterNegativeButton())
                .create();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public abstract void enterPositiveButton();

    public abstract void enterNegativeButton();
}
