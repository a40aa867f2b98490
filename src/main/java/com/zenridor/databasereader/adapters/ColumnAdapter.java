/*
 * Lists a table's columns as checkboxes with primary-key and foreign-key icons, and keeps the set
 * of checked column names. Clicks on a box and checkAllColumn both change checkedColumns and post
 * that same set object through checkedListLiveData, so observers see each change, while
 * getCheckedColumn hands out a copy instead. The foreign-key icon opens a dialog for its column
 * through DialogsUtil.
 */
package com.zenridor.databasereader.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridor.databasereader.R;
import com.zenridor.databasereader.controller.DialogsUtil;
import com.zenridor.databasereader.controller.OnOneClickListener;
import com.zenridor.databasereader.model.Column;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ColumnAdapter extends RecyclerView.Adapter<ColumnAdapter.ColumnViewHolder> {

    private List<Column> columns = new ArrayList<>();
    private MutableLiveData<Set<String>> checkedListLiveData = new MutableLiveData<>();
    /**
     * Each view holder adds its checkbox once, when it is created. checkAllColumn sets the boxes
     * that exist at that moment; bind sets each box from the checked names.
     */
    private Set<CheckBox> allCheckBoxes = new HashSet<>();
    /**
     * Holds column names, not positions, so a check survives scrolling and recycling; a name is
     * stored once however often it is added.
     */
    private Set<String> checkedColumns = new HashSet<>();


    /**
     * Swaps the list and redraws every row; checked names are kept, so a name checked before stays
     * checked if it appears in the new list.
     */
    public void setColumns(List<Column> columns) {
        this.columns = columns;
        notifyDataSetChanged();
    }

    public List<Column> getColumns() {
        return columns;
    }

    public LiveData<Set<String>> getCheckedListLiveData() {
        return checkedListLiveData;
    }

    /**
     * A copy of the checked column names. An empty result means nothing is checked.
     */
    public Set<String> getCheckedColumn() {
        return new HashSet<>(checkedColumns);
    }


    /**
     * True checks every existing box and adds every column name; false unchecks the boxes and
     * empties the set. Rows bound later read the set, so both paths agree. postValue delivers on
     * the main thread later, so several quick calls may reach observers as one update.
     */
    public void checkAllColumn(boolean isChecked) {
        if (isChecked){
            for (CheckBox cb : allCheckBoxes){
                cb.setChecked(true);
            }
            for (Column column : columns){
                checkedColumns.add(column.getName());
            }
        }else {
            for (CheckBox cb : allCheckBoxes){
                cb.setChecked(false);
            }
            checkedColumns.clear();
        }
        checkedListLiveData.postValue(checkedColumns);
    }

    @NonNull
    @Override
    public ColumnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(parent.getContext())
                 .inflate(R.layout.column_item, parent, false);
        return new ColumnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColumnViewHolder holder, int position) {
        holder.bind(columns.get(position));
    }

    @Override
    public int getItemCount() {
        return columns.size();
    }


    public class ColumnViewHolder extends RecyclerView.ViewHolder{

        private final CheckBox mColumnName;
        private final ImageView mImagePrimaryKey;
        private final ImageView mImageForeignKey;

        public ColumnViewHolder(@NonNull View itemView) {
            super(itemView);
            mColumnName = itemView.findViewById(R.id.column_name);
            mImagePrimaryKey = itemView.findViewById(R.id.iv_key);
            mImageForeignKey = itemView.findViewById(R.id.iv_f_key);
            // Registered once per holder and never removed, so the set grows with the number of
            // holders RecyclerView creates, not with the column count.
            allCheckBoxes.add(mColumnName);
        }

        public void bind(Column column) {
            mColumnName.setText(column.getName());
            // A recycled box shows whether this column, not its previous one, is checked.
            mColumnName.setChecked(checkedColumns.contains(column.getName()));

            mColumnName.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    CheckBox columnName = (CheckBox)v;
                    // Reads the box's state as it stands when the click is handled and mirrors it
                    // into the set.
                    if (columnName.isChecked()){
                        checkedColumns.add(column.getName());
                    }else {
                        checkedColumns.remove(column.getName());
                    }
                    checkedListLiveData.postValue(checkedColumns);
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
        }

        private void showPKImage(Column column) {
            // Any value above zero shows the key, for example 1 or 2; zero or below hides it. GONE
            // also frees the icon's space in the row.
            if (column.getIsPrimaryKey() > 0){
                mImagePrimaryKey.setVisibility(View.VISIBLE);
            }else{
                mImagePrimaryKey.setVisibility(View.GONE);
            }
        }

        private void showFKImage(Column column) {
            // A column with a non-null getFrom is treated as a foreign key.
            if (column.getFrom() != null){
                mImageForeignKey.setVisibility(View.VISIBLE);
            }else {
                mImageForeignKey.setVisibility(View.GONE);
            }
        }
    }
}
