/*
 * Lists stored database files with their name and upload time. Tapping a row builds a Repo for
 * that file's path, stores it in DatabaseReaderApp and opens TablesActivity; tapping the trash
 * icon hands the entry to the FileAdapterListener given at construction. The adapter never removes
 * entries itself: its list changes only through setFilesList.
 */
package com.zenridor.databasereader.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridor.databasereader.DatabaseReaderApp;
import com.zenridor.databasereader.R;
import com.zenridor.databasereader.controller.DateController;
import com.zenridor.databasereader.controller.OnOneClickListener;
import com.zenridor.databasereader.model.FileTable;
import com.zenridor.databasereader.repository.Repo;
import com.zenridor.databasereader.view.TablesActivity;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setFilesList is called.
     */
    private List<FileTable> filesList = new ArrayList<>();
    private FileAdapterListener fileAdapterListener;

    public FileAdapter(FileAdapterListener fileAdapterListener) {
        this.fileAdapterListener = fileAdapterListener;
    }


    /**
     * Keeps the caller's list as is and redraws every row.
     */
    public void setFilesList(List<FileTable> filesList) {
        this.filesList = filesList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.file_item, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        holder.bind(filesList.get(position));
    }

    @Override
    public int getItemCount() {
        return filesList.size();
    }

    /**
     * Callback for the trash icon; what deleting an entry involves is left to the implementer.
     */
    public interface FileAdapterListener {
        void delFile(FileTable fileTable);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout mItemContainer;
        private final TextView mUploadDate;
        private final TextView mFileName;
        private final ImageView mTrash;


        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemContainer = itemView.findViewById(R.id.item_container);
            mUploadDate = itemView.findViewById(R.id.upload_data);
            mFileName = itemView.findViewById(R.id.file_name);
            mTrash = itemView.findViewById(R.id.trash_ico);
        }

        public void bind(FileTable fileTable) {
            mItemContainer.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    goToTablesActivity(fileTable.getFilePath());
                }
            });
            // Every space in the formatted time becomes a line break, so a text of two
            // space-separated parts shows on two lines.
            String uploadDate = DateController.transformLongToDate(fileTable.getUploadDate()).replace(" ", "\n");
            mUploadDate.setText(uploadDate);
            mFileName.setText(fileTable.getFileName());

            mTrash.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // The listener may be null; then the trash icon does nothing.
                    if (fileAdapterListener != null) {
                        fileAdapterListener.delFile(fileTable);
                    }
                }
            });
        }

        /**
         * Uses the row's own context both to build the Repo and to launch the activity.
         */
        private void goToTablesActivity(String uri) {
            Intent intent = new Intent(itemView.getContext(), TablesActivity.class);
            intent.putExtra("enterFromList", true);
            Uri parseUri = Uri.parse(uri);
            // The Repo is stored before startActivity, so it is already in place when
            // TablesActivity starts; each tap replaces the previous one.
            DatabaseReaderApp.setRepo(new Repo(itemView.getContext(), parseUri));
            itemView.getContext().startActivity(intent);
        }
    }
}
