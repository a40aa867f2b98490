/*
 * Shows the rows of one table in a TableLayout built by hand: a black title row, then one TableRow
 * per record. Columns that were not checked on the previous screen are kept in each row but
 * hidden. DataViewModel takes the launching intent and holds the data, the current page and the
 * row limit, and it signals changes through LiveData. The activity observes these to redraw the
 * table, rebuild the numbered page chips and color the 10, 50 and 100 limit buttons. The table is
 * rebuilt in onStart and whenever the data-update flag turns true. Tapping a row asks the view
 * model to open that row by its position among the table's children.
 */
package com.zenridor.databasereader.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.zenridor.databasereader.R;
import com.zenridor.databasereader.controller.OnOneClickListener;
import com.zenridor.databasereader.model.Column;
import com.zenridor.databasereader.viewmodel.DataViewModel;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataActivity extends AppCompatActivity {
    private DataViewModel viewModel;

    private TableLayout mTable;
    private LayoutInflater inflater;

    private HorizontalScrollView mPageCrumbsScroll;
    private MaterialButtonToggleGroup mCrumbsContainer;
    /**
     * Row-limit buttons inside the toggle group. Only their text color marks which limit is
     * active.
     */
    private Button mCrumbs10, mCrumbs50, mCrumbs100;
    private ChipGroup mPageCrumbsContainer;
    /**
     * mPageButtons maps each page number, starting at 1, to its chip and is refilled on every
     * rebuild. mCheckPageButton holds the chips drawn as selected, so they can be reset to black
     * later.
     */
    private Map<Integer, Chip> mPageButtons = new HashMap<>();
    private Set<Chip> mCheckPageButton = new HashSet<>();

    private RelativeLayout mProgressBar;

    //AD
    private MaterialCardView mcAdNative;
    private TemplateView template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);

        viewModel = new ViewModelProvider(DataActivity.this).get(DataViewModel.class);
        // The intent is the one built by ColumnsActivity.goToDataActivity.
        viewModel.init(getIntent());

        inflater =  getLayoutInflater();

        mTable = findViewById(R.id.data_table);

        mCrumbsContainer = findViewById(R.id.crumbs_container);
        // The listener fires on both check and uncheck, and isChecked is ignored, so the id of a
        // button being unchecked also reaches clickCrumbs.
        mCrumbsContainer.addOnButtonCheckedListener((group, checkedId, isChecked) -> clickCrumbs(checkedId));
        mCrumbs10 = findViewById(R.id.crumbs_10);
        mCrumbs50 = findViewById(R.id.crumbs_50);
        mCrumbs100 = findViewById(R.id.crumbs_100);
        mPageCrumbsScroll = findViewById(R.id.page_crumbs_scroll);
        mPageCrumbsContainer = findViewById(R.id.page_crumbs_container);
        mProgressBar = findViewById(R.id.progressbar);

        mcAdNative = findViewById(R.id.mc_ad_native);
        template = findViewById(R.id.tv_native_ad);
        loadAd();

        viewModel.getCrumbsShow().observe(this, aBoolean -> showCrumbsContainer(aBoolean));
        viewModel.getRowLimit().observe(this, this::enableCrumbs);
        // Page chips appear only with more than one page. With one page or none the strip is just
        // hidden, and the old chips stay in the container until the next rebuild.
        viewModel.getNumberPage().observe(this, integer -> {
            if (integer > 1){
                fillPageCrumbs(integer);
                showPageContainer(true);
            } else {
                showPageContainer(false);
            }
        });
        // A false value leaves the table as it is; only true clears and redraws it.
        viewModel.getDataUpdate().observe(this, aBoolean -> {
            if (aBoolean){
                mTable.removeAllViews();
                fillTable();
            }
        });
        viewModel.getShowProgress().observe(this, this::showProgress);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The table is drawn again each time the activity becomes visible, for example when
        // returning from a row's detail screen.
        fillTable();
    }

    /**
     * Turns the toggle button id into a row limit of 10, 50 or 100. Any other id is ignored.
     */
    private void clickCrumbs(int id){
        switch (id) {
            case R.id.crumbs_10:
                viewModel.clickCrumbs(10);
                break;
            case R.id.crumbs_50:
                viewModel.clickCrumbs(50);
                break;
            case R.id.crumbs_100:
                viewModel.clickCrumbs(100);
                break;
        }
    }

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

    /**
     * The order matters. The view model prepares its data first, then the table is cleared so rows
     * do not pile up. The title row is built before the data rows because it returns the hidden
     * column indexes that fillTableRows applies.
     */
    private void fillTable(){
        viewModel.showProgress(true);
        viewModel.dataInit();
        mTable.removeAllViews();
        List<String> columnsName = viewModel.getColumnsName();
        List<Integer> hiddenColIndexes = fillTableTitle(columnsName);
        fillTableRows(columnsName, hiddenColIndexes);
        viewModel.showProgress(false);
    }

    /**
     * One title cell is inflated for every column name, including unchecked ones. Those are set
     * GONE rather than left out, so every row keeps the same cell count and the cells line up, and
     * their positions are returned. For example, names [id, name, age] with only "name" checked
     * return [0, 2].
     */
    private List<Integer> fillTableTitle(List<String> columnsName) {
        TableRow row = new TableRow(this);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        row.setBackground(new ColorDrawable(getResources().getColor(R.color.colorBlack)));

        List<String> checkColumnsName = viewModel.getCheckColumnsName();
        List<Integer> hiddenColIndexes = new ArrayList<>();

        int index = 0;
        for (String columnName : columnsName) {
            TextView tvTitle = (TextView) inflater.inflate(R.layout.table_title_item, null, false);
            tvTitle.setText(" " + columnName + " ");
            row.addView(tvTitle);
            // A column counts as checked only when its name exactly matches an entry in the
            // checked list.
            if (!checkColumnsName.contains(columnName)) {
                tvTitle.setVisibility(View.GONE);
                hiddenColIndexes.add(index);
            }
            index++;
        }
        mTable.addView(row);
        return hiddenColIndexes;
    }

    /**
     * Each record map becomes one row. Its cells follow columnsName order, are looked up by column
     * name, are passed through getSubstringFromData with 20 as the limit, and are hidden by the
     * same indexes as the title cells.
     */
    private void fillTableRows(List<String> columnsName, List<Integer> hiddenColIndexes) {
        for (Map<Column, String> dataMap : viewModel.getData().getData()) {
            TableRow row = new TableRow(this);

            int index = 0;
            for (String columnName : columnsName) {
                TextView tvRow = (TextView) inflater.inflate(R.layout.table_row_item, null, false);
                tvRow.setText(viewModel.getSubstringFromData(viewModel.getDataByColumnName(dataMap, columnName), 20));
                row.addView(tvRow);
                if (hiddenColIndexes.contains(index)) {
                    tvRow.setVisibility(View.GONE);
                }
                index++;
            }
            mTable.addView(row);

            // The position is worked out when the row is clicked, from the row's place among
            // mTable's children. Because the title row is child 0, the first record reports 1.
            row.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    TableRow row = (TableRow) v;
                    int position = getRowPosition(row);
                    viewModel.toRowData(DataActivity.this, position);
                }
            });
        }
    }

    /**
     * Clears the old chips and the map, then creates chips labelled 1 to numberPage. The chip
     * equal to viewModel.getPage() is drawn as selected. Clicking a chip marks it and sends its
     * label text to clickPageCrumbs, so a label of "3" means page 3.
     */
    private void fillPageCrumbs(int numberPage){
        mPageCrumbsContainer.removeAllViews();
        mPageButtons.clear();

        for (int i = 1; i <= numberPage; i++){
            Chip chipButton = (Chip) inflater.inflate(R.layout.page_button, mPageCrumbsContainer, false);
            chipButton.setText(String.valueOf(i));
            chipButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    Chip button = (Chip) view;
                    togglePageButton(button);
                    viewModel.clickPageCrumbs(button.getText().toString());
                }
            });
            mPageCrumbsContainer.addView(chipButton);
            mPageButtons.put(i, chipButton);
            if (i == viewModel.getPage()){
                // Resetting before marking leaves exactly one chip white after the loop.
                normalStatusButton();
                changeButton(chipButton);
            }
        }
    }

    private void togglePageButton(Chip button) {
        // Previously selected chips go back to black before this one turns white. Selection is
        // shown only through text color.
        normalStatusButton();
        changeButton(button);
    }

    private void normalStatusButton(){
        for (Chip button : mCheckPageButton) {
            button.setTextColor(getResources().getColor(R.color.colorBlack));
        }
        // Clearing after recoloring keeps the set to the chips that are currently white.
        mCheckPageButton.clear();
    }

    private void changeButton(Chip button) {
        button.setTextColor(getResources().getColor(R.color.colorWhite));
        mCheckPageButton.add(button);
    }

    private void showCrumbsContainer(boolean checked) {
        if (checked) {
            mCrumbsContainer.setVisibility(View.VISIBLE);
        } else {
            mCrumbsContainer.setVisibility(View.GONE);
        }
    }

    private void showPageContainer(boolean checked) {
        if (checked) {
            mPageCrumbsScroll.setVisibility(View.VISIBLE);
        } else {
            mPageCrumbsScroll.setVisibility(View.GONE);
        }
    }

    /**
     * The button for 50 or 100 turns white and the others black. Any other value, including 10,
     * highlights the 10 button.
     */
    private void enableCrumbs(int numberLim){
        switch (numberLim) {
            case 50:
                mCrumbs10.setTextColor(getResources().getColor(R.color.colorBlack));
                mCrumbs50.setTextColor(getResources().getColor(R.color.colorWhite));
                mCrumbs100.setTextColor(getResources().getColor(R.color.colorBlack));
                break;
            case 100:
                mCrumbs10.setTextColor(getResources().getColor(R.color.colorBlack));
                mCrumbs50.setTextColor(getResources().getColor(R.color.colorBlack));
                mCrumbs100.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            default:
                mCrumbs10.setTextColor(getResources().getColor(R.color.colorWhite));
                mCrumbs50.setTextColor(getResources().getColor(R.color.colorBlack));
                mCrumbs100.setTextColor(getResources().getColor(R.color.colorBlack));
                break;
        }
    }

    private void showProgress(boolean checked){
        if (checked){
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A linear scan that compares views by identity. It returns the child index, counting the
     * title row, or -1 when the row is no longer in the table.
     */
    private int getRowPosition(TableRow tableRow) {
        int count = mTable.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTable.getChildAt(i);
            if (child instanceof TableRow) {
                if (tableRow == child) {
                    return i;
                }
            }
        }
        return -1;
    }
}
