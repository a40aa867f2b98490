/*
 * A dialog that edits one cell. It shows the column name and the current value. On OK it writes
 * the entered text into that column for the rows matching the given key values, then overwrites
 * the database file through FileUtils. Cancel only dismisses. The optional listener is told only
 * after a save succeeds.
 */
package com.zenridor.databasereader.view;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenridor.databasereader.DatabaseReaderApp;
import com.zenridor.databasereader.R;
import com.zenridor.databasereader.controller.ErrorController;
import com.zenridor.databasereader.controller.FileUtils;
import com.zenridor.databasereader.controller.OnOneClickListener;
import com.zenridor.databasereader.model.Column;
import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditDataDialog extends Dialog {
    private DialogListener dialogListener;

    public EditDataDialog(Context context, String table, Map<Column, String> pKeys, String columnName, String value, DialogListener dialogListener) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.edit_data_dialog);

        this.dialogListener = dialogListener;

        TextView tvTitle = findViewById(R.id.tv_title);
        EditText etValue = findViewById(R.id.et_date);

        MaterialButton cancel = findViewById(R.id.btn_cancel);
        MaterialButton ok = findViewById(R.id.btn_ok);

        // A null name or value shows as empty text, but columnName itself is still used unchanged
        // as the ContentValues key.
        tvTitle.setText(columnName == null ? "" : columnName);
        etValue.setText(value == null ? "" : value);

        cancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });

        ok.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                ContentValues cV = new ContentValues();
                // The text is always stored as a string, so an empty field writes an empty string
                // rather than null.
                cV.put(columnName, etValue.getText().toString());

                // Builds a WHERE clause with one "name=?" per key, joined by " AND ". Values are
                // added in the same iteration order, so each placeholder matches its argument. For
                // example, keys id=5 and lang=en give "id=? AND lang=?" with ["5", "en"]. An empty
                // map gives an empty clause and no arguments.
                List<String> conditionForResult = new ArrayList<>();
                StringBuilder conditions = new StringBuilder();
                String and = "";
                for (Map.Entry<Column, String> entry : pKeys.entrySet()){
                    conditions.append(and).append(entry.getKey().getName()).append("=?");
                    conditionForResult.add(entry.getValue());
                    and = " AND ";
                }

                DatabaseReaderApp.getRepo().update(
                        table, cV, conditions.toString(),
                        conditionForResult.toArray(new String[0]));
                // The file is overwritten only after the update. A failure is shown, and the
                // dialog stays open.
                try {
                    FileUtils.overwriteDb(view.getContext());
                } catch (IOException | SecurityException e) {
                    ErrorController.showFalseToast(e.getLocalizedMessage());
                    return;
                }

                // Dismissal and the listener call are reached only when the file overwrite did not
                // throw.
                dismiss();

                if (dialogListener != null) {
                    dialogListener.dialogDismiss();
                }
            }
        });
    }

    /**
     * Lets the owner react once an edit has been saved and the dialog closed.
     */
    public interface DialogListener{
        void dialogDismiss();
    }
}
