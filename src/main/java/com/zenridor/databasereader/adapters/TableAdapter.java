/*
 * Shows table names in a RecyclerView, one table_item row per name. setTablesName replaces the
 * whole list and redraws every row. Binding puts the name in the row's text view and sets a click
 * listener on it, which starts ColumnsActivity for that name.
 */
package com.zenridor.databasereader.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridor.databasereader.R;
import com.zenridor.databasereader.controller.OnOneClickListener;
import com.zenridor.databasereader.view.ColumnsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tables of the opened database. Tapping a table opens its columns.
 */
public class TableAdapter extends RecyclerView.Adapter<TableAdapter.TableViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until the first setTablesName call. The caller's list is
     * kept as given, not copied.
     */
    private List<String> tablesName = new ArrayList<>();

    public void setTablesName(List<String> tablesName) {
        this.tablesName = tablesName;
        // No per-item diff is computed, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is still
        // passed so that the item layout's params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_item, parent, false);
        return new TableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TableViewHolder holder, int position) {
        holder.bind(tablesName.get(position));
    }

    @Override
    public int getItemCount() {
        return tablesName.size();
    }

    public class TableViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTableName;

        public TableViewHolder(@NonNull View itemView) {
            super(itemView);
            mTableName = itemView.findViewById(R.id.table_name);
        }

        public void bind(String tableName) {
            mTableName.setText(tableName);
            // Each bind replaces the previous listener, so a recycled holder opens the table it
            // now shows, not the one it showed before.
            mTableName.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    Intent intent = new Intent(v.getContext(), ColumnsActivity.class);
                    // ColumnsActivity reads this key; BrowseTest checks it with
                    // getStringExtra("tableName").
                    intent.putExtra("tableName", tableName);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
