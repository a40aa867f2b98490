/*
 * A read-only dialog listing one column's foreign-key details: the referenced table, the local and
 * referenced columns, the update and delete actions, and the match setting. Each value shows as
 * empty text when the Column field is null.
 */
package com.zenridor.databasereader.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zenridor.databasereader.R;
import com.zenridor.databasereader.model.Column;

public class ForeignKeyDialog extends Dialog {
    public ForeignKeyDialog(Context context, Column column) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.fk_info_dialog);
        TextView mForeignTable = findViewById(R.id.tv_external_table);
        TextView mFrom = findViewById(R.id.tv_local_column);
        TextView mTo = findViewById(R.id.tv_outer_column);
        TextView mOnUpdate = findViewById(R.id.tv_on_update);
        TextView mOnDelete = findViewById(R.id.tv_on_delete);
        TextView mMatch = findViewById(R.id.tv_match);

        // Only the column's fields are checked for null; the column itself must be non-null.
        mForeignTable.setText(column.getTable() != null ? column.getTable() : "");
        mFrom.setText(column.getFrom() != null ? column.getFrom() : "");
        mTo.setText(column.getTo() != null ? column.getTo() : "");
        mOnUpdate.setText(column.getOnUpdate() != null ? column.getOnUpdate() : "");
        mOnDelete.setText(column.getOnDelete() != null ? column.getOnDelete() : "");
        mMatch.setText(column.getMatch() != null ? column.getMatch() : "");
    }
}
