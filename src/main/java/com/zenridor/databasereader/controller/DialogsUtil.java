/*
 * Static helpers that build and show the foreign-key dialog and the edit-data dialog, passing
 * their arguments straight to the dialog constructors.
 */
package com.zenridor.databasereader.controller;

import android.content.Context;

import com.zenridor.databasereader.model.Column;
import com.zenridor.databasereader.view.EditDataDialog;
import com.zenridor.databasereader.view.ForeignKeyDialog;

import java.util.Map;

public class DialogsUtil {

    public static void showFKDialog(final Context c, Column column) {
        ForeignKeyDialog foreignKeyDialog = new ForeignKeyDialog(c, column);
        foreignKeyDialog.show();
    }

    public static void showEDDialog(final Context c, String tableName, Map<Column, String> pKeys, String title,
                                    String value, final EditDataDialog.DialogListener listener) {
        EditDataDialog dialog = new EditDataDialog(c, tableName, pKeys, title, value, listener);
        // A touch outside the edit dialog does not close it, so it can only end through its own
        // handling or a back press.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
