/*
 * Shows the names of the tables in the database held by the app-wide repository. onCreate binds
 * the views, gets a TablesViewModel and calls init with the "enterFromList" extra, which starts
 * the background load. Table names and the progress flag then arrive through LiveData observed
 * with this activity's lifecycle. A native ad loads into a card that is hidden if loading fails.
 */
package com.zenridor.databasereader.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridor.databasereader.R;
import com.zenridor.databasereader.adapters.TableAdapter;
import com.zenridor.databasereader.controller.ErrorController;
import com.zenridor.databasereader.model.BackgroundItemDecoration;
import com.zenridor.databasereader.model.LinearLayoutManagerWrapper;
import com.zenridor.databasereader.viewmodel.TablesViewModel;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.card.MaterialCardView;

/**
 * Display a list of all tables in the current database
 */
public class TablesActivity extends AppCompatActivity {
    /**
     * The container that displays a list of tables
     */
    private RecyclerView mTableRecView;

    /**
     * {@link TablesActivity} - ViewModel of this class
     */
    private TablesViewModel viewModel;

    /**
     * Progress bar
     */
    private RelativeLayout mProgressbar;

    /**
     * Advertising unit
     */
    private MaterialCardView mcAdNative;
    private TemplateView template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tables);

        mProgressbar = findViewById(R.id.progressbar);
        mTableRecView = findViewById(R.id.table_rec_view);
        mcAdNative = findViewById(R.id.mc_ad_native);
        template = findViewById(R.id.tv_native_ad);

        viewModel = new ViewModelProvider(this)
                .get(TablesViewModel.class);

        // init takes the repository from the app and starts the table read. An exception here is
        // reported as a failure to open the database file. finish() does not return from onCreate,
        // so the list and ad setup below still run.
        try {
            // When the intent carries no such extra the value is false, and the view model then
            // treats an empty table list as an error.
            viewModel.init(getIntent()
                    .getBooleanExtra("enterFromList", false));
        } catch (Exception e) {
            ErrorController.showFalseToast(R.string.error_open_file_database);
            finish();
        }

        mTableRecView.setLayoutManager(getLinearLayoutManager());
        mTableRecView.addItemDecoration(getDecoration());

        TableAdapter adapter = viewModel.getTableAdapter();
        mTableRecView.setAdapter(adapter);

        // Each list the view model posts is handed to the adapter's setTablesName. Observation
        // stops when this activity is destroyed.
        viewModel.getTablesName().observe(this, adapter::setTablesName);
        viewModel.isProgress().observe(this, this::showProgress);

        loadAd();
    }

    /**
     * Advertising unit initialization
     */
    private void loadAd() {
        // The ad unit id comes from a string resource. A loaded native ad is put into the template
        // view. On a load failure the whole card is set to GONE, so no empty frame is left on
        // screen.
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ads))
                .forNativeAd(ad -> {
                    template.setNativeAd(ad);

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
     * Invoking ways to show or hide the progress bar
     *
     * @param show show or hide
     */
    private void showProgress(boolean show) {
        if (show) {
            mProgressbar.setVisibility(View.VISIBLE);
        } else {
            mProgressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Installing the desired layout adapter
     *
     * @return {@link LinearLayoutManagerWrapper}
     */
    public LinearLayoutManagerWrapper getLinearLayoutManager() {
        // Vertical and not reversed, so the first table name sits at the top of the list.
        return new LinearLayoutManagerWrapper(this,
                LinearLayoutManager.VERTICAL,
                false
        );
    }

    /**
     * Installing adapter decoration
     *
     * @return {@link BackgroundItemDecoration}
     */
    public BackgroundItemDecoration getDecoration() {
        // Changes the recycler view to lines from the first one - Colours
        return new BackgroundItemDecoration(this
                , R.color.colorLightGray
                , R.color.colorWhite);
    }
}
