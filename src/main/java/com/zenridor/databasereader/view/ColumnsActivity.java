/*
 * Shows the columns of one table and lets the user tick which ones go into a report. The table
 * name arrives as the "tableName" intent extra. ColumnsViewModel loads the columns and reports its
 * loading and empty states through LiveData. The activity forwards these to the ColumnAdapter and
 * to the progress, empty-notice and check-all views. The adapter's checked-name LiveData decides
 * whether the report button shows, and pressing the button passes every column plus the checked
 * names on to DataActivity.
 */
package com.zenridor.databasereader.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridor.databasereader.R;
import com.zenridor.databasereader.adapters.ColumnAdapter;
import com.zenridor.databasereader.controller.OnOneClickListener;
import com.zenridor.databasereader.model.BackgroundItemDecoration;
import com.zenridor.databasereader.model.Column;
import com.zenridor.databasereader.model.LinearLayoutManagerWrapper;
import com.zenridor.databasereader.viewmodel.ColumnsViewModel;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ColumnsActivity extends AppCompatActivity {
    private ColumnAdapter columnAdapter;
    private RecyclerView mColumnRecView;

    private RelativeLayout mProgressbar;

    private FloatingActionButton mGenerateReport;

    private ColumnsViewModel viewModel;

    private String tableName;

    private CheckBox mCheckAll;

    //AD
    private MaterialCardView mcAdNative;
    private TemplateView template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_columns);

        // getStringExtra gives null when the extra is absent, and that null is passed unchanged to
        // the view model and to the header text.
        tableName = getIntent().getStringExtra("tableName");
        // The provider returns the same ColumnsViewModel for this activity across configuration
        // changes, so init runs again with the same table name each time the activity is
        // recreated.
        viewModel = new ViewModelProvider(ColumnsActivity.this).get(ColumnsViewModel.class);
        viewModel.init(tableName);

        columnAdapter = new ColumnAdapter();

        mProgressbar = findViewById(R.id.progressbar);

        TextView mColumnInfo = findViewById(R.id.column_info);
        TextView mNoColumnInfo = findViewById(R.id.no_column_info);
        mCheckAll = findViewById(R.id.check_all);

        mcAdNative = findViewById(R.id.mc_ad_native);
        template = findViewById(R.id.tv_native_ad);
        // loadAd comes after mcAdNative and template are looked up, because its callbacks use both
        // fields.
        loadAd();

        // Toggling the box asks the adapter to check or uncheck every column at once.
        mCheckAll.setOnCheckedChangeListener((buttonView, isChecked) -> columnAdapter.checkAllColumn(isChecked));

        // When the table has no columns, the empty notice takes the check-all box's place, so the
        // box is only offered when there is something to tick.
        viewModel.getNoColumns().observe(this, aBoolean -> {
            if (aBoolean) {
                mNoColumnInfo.setVisibility(View.VISIBLE);
                mCheckAll.setVisibility(View.GONE);
            } else {
                mNoColumnInfo.setVisibility(View.GONE);
                mCheckAll.setVisibility(View.VISIBLE);
            }
        });

        // The header is the table label resource, one space, then the name; with %s a null name
        // prints as the text "null".
        mColumnInfo.setText(String.format("%s%s%s",getString(R.string.table), " ", tableName));

        mColumnRecView = findViewById(R.id.column_rec_view);
        mColumnRecView.setLayoutManager(getLinearLayoutManager(ColumnsActivity.this));
        mColumnRecView.addItemDecoration(getDecoration(ColumnsActivity.this));
        mColumnRecView.setAdapter(columnAdapter);

        mGenerateReport = findViewById(R.id.generate_report);
        mGenerateReport.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // The adapter's columns are copied into a HashSet first, so duplicates collapse by
                // Column equality and the adapter's order is not kept in the list extra.
                Set<Column> columns = new HashSet<>(columnAdapter.getColumns());
                Set<String> checkColumnsName = columnAdapter.getCheckedColumn();
                goToDataActivity(columns, checkColumnsName);
            }
        });

        // An empty checked set hides the report button, and any checked name shows it.
        columnAdapter.getCheckedListLiveData().observe(this, strings -> showGenerateReportBtn(strings.isEmpty()));

        // Each new column list from the view model replaces the adapter's data.
        viewModel.getColumns().observe(this, columnAdapter::setColumns);

        viewModel.isProgress().observe(this, this::showProgress);
    }

    /**
     * Builds a loader from the ad unit id in the native_ads string. A loaded native ad goes into
     * the template view. A failed load hides the whole ad card so no empty frame is left.
     */
    private void loadAd(){
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ads))
                .forNativeAd(nativeAd -> {
                    template.setNativeAd(nativeAd);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        mcAdNative.setVisibility(View.GONE);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the button back in line with the adapter's current checked set, for example when
        // returning from DataActivity, without waiting for the LiveData to emit.
        showGenerateReportBtn(columnAdapter.getCheckedColumn().isEmpty());
    }

    private void showGenerateReportBtn(boolean empty){
        if (empty){
            mGenerateReport.setVisibility(View.GONE);
        } else {
            mGenerateReport.setVisibility(View.VISIBLE);
        }
    }

    private void showProgress(boolean checked){
        if (checked){
            mProgressbar.setVisibility(View.VISIBLE);
        } else {
            mProgressbar.setVisibility(View.GONE);
        }
    }

    public LinearLayoutManagerWrapper getLinearLayoutManager(Context context) {
        // Vertical, non-reversed list layout.
        return new LinearLayoutManagerWrapper(context, LinearLayoutManager.VERTICAL, false);
    }

    public BackgroundItemDecoration getDecoration(Context context) {
        // Row backgrounds use the light gray and white color resources.
        return new BackgroundItemDecoration(context, R.color.colorLightGray, R.color.colorWhite);
    }

    /**
     * Packs the table name, all columns as a parcelable list under "columns", and the checked
     * names under "columnsName". DataActivity hands this whole intent to its view model's init, so
     * these keys must match what that side reads.
     */
    public void goToDataActivity(Set<Column> columns, Set<String> checkColumnsName){
        Intent dataIntent = new Intent(ColumnsActivity.this, DataActivity.class);
        dataIntent.putExtra("tableName", tableName);
        dataIntent.putParcelableArrayListExtra("columns", new ArrayList<>(columns));
        dataIntent.putStringArrayListExtra("columnsName", new ArrayList<>(checkColumnsName));
        startActivity(dataIntent);
    }
}
