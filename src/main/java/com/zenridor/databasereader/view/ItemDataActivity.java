/*
 * Shows the fields of one record in a vertical RecyclerView. Its adapter is owned by
 * ItemDataViewModel, which is initialized from the launching intent. A native ad loads into a
 * card, and the card is hidden when the request fails.
 */
package com.zenridor.databasereader.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridor.databasereader.R;
import com.zenridor.databasereader.model.BackgroundItemDecoration;
import com.zenridor.databasereader.model.LinearLayoutManagerWrapper;
import com.zenridor.databasereader.viewmodel.ItemDataViewModel;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.card.MaterialCardView;

public class ItemDataActivity extends AppCompatActivity {

    private ItemDataViewModel viewModel;

    //AD
    private MaterialCardView mcAdNative;
    private TemplateView template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_data);

        // The provider keeps one view model per activity across configuration changes, and init
        // runs with the current intent on every onCreate.
        viewModel = new ViewModelProvider(ItemDataActivity.this).get(ItemDataViewModel.class);

        viewModel.init(getIntent());

        RecyclerView mDataItems = findViewById(R.id.data_items);
        mDataItems.setLayoutManager(getLayoutManager());
        mDataItems.addItemDecoration(getDecoration(this));
        // The adapter is taken from the view model rather than created here, so its data is
        // managed there.
        mDataItems.setAdapter(viewModel.getItemDataAdaptor());

        mcAdNative = findViewById(R.id.mc_ad_native);
        template = findViewById(R.id.tv_native_ad);
        loadAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks the view model to update its adapter each time the screen becomes visible.
        viewModel.updateAdapter(this::onStart);
    }

    /**
     * The ad unit id comes from the native_ads string. A loaded ad fills the template, and any
     * load failure hides the surrounding card.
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

    public LinearLayoutManagerWrapper getLayoutManager() {
        // Vertical, non-reversed list layout.
        return new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false);
    }

    public BackgroundItemDecoration getDecoration(Context context) {
        // Item backgrounds use the light gray and white color resources.
        return new BackgroundItemDecoration(context, R.color.colorLightGray, R.color.colorWhite);
    }
}
