/*
 * Shows one record as a list of column name and value pairs. updateAdapter supplies the table
 * name, the record's primary-key values, the values by column and a DialogListener, and rows are
 * built from the map's keys. Each row offers a foreign-key dialog, or, for a column that is
 * neither a key nor a foreign key, an edit dialog that receives the table, the key values, the
 * column name, its current value and the listener.
 */
package com.zenridor.databasereader.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridor.databasereader.R;
import com.zenridor.databasereader.controller.DialogsUtil;
import com.zenridor.databasereader.controller.OnOneClickListener;
import com.zenridor.databasereader.model.Column;
import com.zenridor.databasereader.view.EditDataDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemDataAdapter extends RecyclerView.Adapter<ItemDataAdapter.ItemDataViewHolder> {

    /**
     * Empty until updateAdapter runs, so no row reads columnsMap while it is still null.
     */
    private List<Column> columns = new ArrayList<>();
    private Map<Column, String> columnsMap;
    private EditDataDialog.DialogListener dialogListener;
    private String table;
    private Map<Column, String> pKeys;

    public void updateAdapter(String table, Map<Column, String> pKeys, Map<Column, String> columnsMap, EditDataDialog.DialogListener dialogListener) {
        this.table = table;
        this.pKeys = pKeys;
        this.columnsMap = columnsMap;
        this.dialogListener = dialogListener;
        // Row order is the key order of the given map; for a HashMap it is not fixed, for a
        // LinkedHashMap it is insertion order.
        columns = new ArrayList<>(columnsMap.keySet());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_item, parent, false);
        return new ItemDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemDataViewHolder holder, int position) {
        // Values are looked up by Column, so the map's key equality decides the match; the same
        // Column objects come back from keySet.
        Column column = columns.get(position);
        String dataColumn = columnsMap.get(column);
        holder.bind(column, dataColumn);
    }

    @Override
    public int getItemCount() {
        return columns.size();
    }

    public class ItemDataViewHolder extends RecyclerView.ViewHolder {

        private final TextView mColumnName;
        private final TextView mColumnData;
        private final ImageView mImagePrimaryKey;
        private final ImageView mImageForeignKey;
        private final ImageView mImageEdit;

        public ItemDataViewHolder(@NonNull View itemView) {
            super(itemView);
            mColumnName = itemView.findViewById(R.id.column_name);
            mColumnData = itemView.findViewById(R.id.column_data);
            mImagePrimaryKey = itemView.findViewById(R.id.iv_key);
            mImageForeignKey = itemView.findViewById(R.id.iv_f_key);
            mImageEdit = itemView.findViewById(R.id.iv_edit);
        }

        public void bind(Column column, String dataColumn) {

            mColumnName.setText(column.getName());
            mColumnData.setText(dataColumn);

            mImageEdit.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // Passes the value as it was when the row was bound; after an edit, the row
                    // shows the new value only once the adapter gets new data and rebinds.
                    DialogsUtil.showEDDialog(v.getContext(), table, pKeys, column.getName(), dataColumn, dialogListener);
                }
            });

            mImageForeignKey.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    DialogsUtil.showFKDialog(v.getContext(), column);
                }
            });
            showPKImage(column);
            showFKImage(column);
            showEditImage(column);

        }

        private void showPKImage(Column column) {
            if (column.getIsPrimaryKey() > 0) {
                mImagePrimaryKey.setVisibility(View.VISIBLE);
            } else {
                mImagePrimaryKey.setVisibility(View.GONE);
            }
        }

        private void showFKImage(Column column) {
            if (column.getFrom() != null) {
                mImageForeignKey.setVisibility(View.VISIBLE);
            } else {
                mImageForeignKey.setVisibility(View.GONE);
            }
        }

        private void showEditImage(Column column) {
            // Editing is offered only for plain columns: getFrom null and getIsPrimaryKey 0 or
            // less. For example, a key column with value 1 shows the key icon and hides the edit
            // icon, and a foreign-key column shows its foreign-key icon and hides the edit icon
            // too.
            if (column.getFrom() == null && column.getIsPrimaryKey() <= 0) {
                mImageEdit.setVisibility(View.VISIBLE);
            } else {
                mImageEdit.setVisibility(View.GONE);
            }
        }
    }
}
