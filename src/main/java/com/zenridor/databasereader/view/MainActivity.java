package com.zenridor.databasereader.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridor.databasereader.DatabaseReaderApp;
import com.zenridor.databasereader.R;
import com.zenridor.databasereader.adapters.FileAdapter;
import com.zenridor.databasereader.controller.AlertDialogController;
import com.zenridor.databasereader.controller.DateController;
import com.zenridor.databasereader.controller.FileUtils;
import com.zenridor.databasereader.controller.OnOneClickListener;
import com.zenridor.databasereader.model.BackgroundItemDecoration;
import com.zenridor.databasereader.model.FileTable;
import com.zenridor.databasereader.model.LinearLayoutManagerWrapper;
import com.zenridor.databasereader.repository.FilesRepo;
import com.zenridor.databasereader.repository.Repo;
import com.zenridor.databasereader.viewmodel.MainViewModel;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * All files that have been used to be added to FilesRead BD, this activity
 * displays a list of such files and file will be opened for viewing BD
 * from {@link TablesActivity}
 * Here you can scroll through the previously opened file or delete the file
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Constant to handle the permission request response
     */
    private int PERMISSION_ALL = 101;
    /**
     * Declaring the necessary permission to work with the file
     */
    private String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The permissions are asked for once; the picker needs none of them to open
     */
    private boolean permissionsAsked = false;

    /**
     * The container that displays available files from the FilesRead database
     */
    private RecyclerView mFileRecView;
    /**
     * Progress bar container
     */
    private RelativeLayout mProgressRecView;
    /**
     * The container that shows the information about the file that has
     * been uploaded previously
     */
    private LinearLayout mHasFileInfo;

    /**
     * Class adapter to display files
     */
    private FileAdapter mFileAdapter;

    /**
     * ViewModel class of this activity
     */
    private MainViewModel viewModel;

    /**
     * Container for advertising unit
     */
    private MaterialCardView mcAdNative;
    /**
     * Native ad view. It is filled when an ad loads; its card is hidden if loading fails.
     */
    private TemplateView template;

    /**
     * Callback for receiving the result of opening the directory with the file
     */
    private final ActivityResultLauncher<Intent> uriActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

                // The code below runs only for RESULT_OK with a non-null Intent and a non-null
                // URI. A cancelled picker changes nothing.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // save staff
                    Intent resultData = result.getData();
                    if (resultData != null) {
                        Uri contentUri = resultData.getData();
                        if (contentUri != null) {
                            //set uri to the repository
                            getContentResolver().
                                    takePersistableUriPermission(
                                            contentUri,
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    );

                            saveFileDb(this, contentUri);
                        }
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize the ViewModel required for this activity
        viewModel = new ViewModelProvider(this)
                .get(MainViewModel.class);

        // Initialization of the button responsible for the opening directories on the device
        FloatingActionButton fbtnSetFile = findViewById(R.id.select_button);
        // Opens the file picker, or asks for storage permissions first if they are missing.
        fbtnSetFile.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                openFolder();
            }
        });

        // Initialization stuff
        mHasFileInfo = findViewById(R.id.has_file_info);
        mProgressRecView = findViewById(R.id.progressbar);
        mFileRecView = findViewById(R.id.file_rec_view);

        mFileRecView.setLayoutManager(getLinearLayoutManager(this));
        mFileRecView.addItemDecoration(getDecoration(this));

        mFileAdapter = viewModel.getFileAdapter();
        mFileRecView.setAdapter(mFileAdapter);

        // Each new list replaces the adapter's contents. The info block is shown only while the
        // list is non-empty.
        viewModel.getFiles().
                observe(this, tableFiles -> {
                    mFileAdapter.setFilesList(tableFiles);
                    hasFile(!tableFiles.isEmpty());
                });

        viewModel.getProgress().observe(this, this::showProgress);

        mcAdNative = findViewById(R.id.mc_ad_native);
        template = findViewById(R.id.tv_native_ad);
        // Must run after template and mcAdNative are assigned, because the ad callbacks use both.
        loadAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every onStart, so a file added or updated while TablesActivity was open is
        // shown on return.
        viewModel.fillRecView();
    }

    /**
     * Advertising unit initialization
     */
    private void loadAd() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ads))
                .forNativeAd(ad -> {
                    template.setNativeAd(ad);

                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Hides the whole card so no empty ad space stays on screen.
                        mcAdNative.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Invoking ways to show or hide information about
     * loaded or unfinished file
     *
     * @param flag true or false show or hide
     */
    private void hasFile(boolean flag) {
        if (flag) {
            mHasFileInfo.setVisibility(View.VISIBLE);
        } else {
            mHasFileInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Invoking ways to show or hide information about
     * progress bar
     *
     * @param flag flag true or false show or hide
     */
    private void showProgress(boolean flag) {
        if (flag) {
            mProgressRecView.setVisibility(View.VISIBLE);
        } else {
            mProgressRecView.setVisibility(View.GONE);
        }
    }

    /**
     * Opening directories in order to find the desired file
     */
    public void openFolder() {
        // If any permission is missing and has not been asked for yet, only the request is made
        // here. The picker is opened from onRequestPermissionsResult, whatever the answer.
        if (!hasPermissions(this, PERMISSIONS) && !permissionsAsked) {
            permissionsAsked = true;
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // Filter to only show results that can be "opened", such as a
            // file (as opposed to a list of contacts or timezones)
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any MIME type may be chosen. Nothing here checks that the file is a database.
            intent.setType("*/*");

            Intent chooserIntent = Intent.createChooser(intent,
                    getString(R.string.select_file));
            uriActivityResultLauncher.launch(
                    chooserIntent);
        }
    }

    /**
     * Installing the desired layout adapter
     *
     * @param context {@link MainActivity}
     * @return {@link LinearLayoutManagerWrapper}
     */
    public LinearLayoutManagerWrapper getLinearLayoutManager(Context context) {
        // Vertical list in normal order (not reversed).
        return new LinearLayoutManagerWrapper(context,
                LinearLayoutManager.VERTICAL,
                false
        );
    }

    /**
     * Installing adapter decoration
     *
     * @param context {@link MainActivity}
     * @return {@link BackgroundItemDecoration}
     */
    public BackgroundItemDecoration getDecoration(Context context) {
        // Changes the recycler view to lines from the first one - Colours
        return new BackgroundItemDecoration(context
                , R.color.colorLightGray
                , R.color.colorWhite);
    }

    /**
     * Save the file to the FileRead table
     *
     * @param context {@link MainActivity}
     * @param uri     of this file
     */
    private void saveFileDb(Context context, Uri uri) {

        //Checking If the File Has Been Used Before
        FilesRepo filesRepo = new FilesRepo();
        // The saved record is matched by display name, not by URI. Two different files with the
        // same name map to the same FilesRead record.
        String name = FileUtils.getNameFromURI(context, uri);
        FileTable file = filesRepo.readOneBy("file_name", name);

        //if exist
        if (file != null) {
            // These changes exist only in memory. They are saved only if the user chooses the
            // positive button.
            file.setFilePath(uri.toString());
            file.setUploadDate(DateController.getThisDate());

            // AlertDialogController includes creating a dialog and
            // handling user feedback
            new AlertDialogController(context, R.string.alert
                    , R.string.has_file_message) {
                @Override
                public void enterNegativeButton() {
                    // Opens the picked file but keeps the old path and date in FilesRead.
                    goToTablesActivity(uri);
                }

                @Override
                public void enterPositiveButton() {
                    // Saves the new path and date, then opens the file.
                    new FilesRepo().update(file);
                    goToTablesActivity(uri);
                }
            }.getDialog().show();

        } else {

            FileTable newFile = new FileTable(
                    FileUtils.getNameFromURI(context, uri),
                    uri.toString(),
                    DateController.getThisDate()
            );

            // The record is stored before leaving, so the list shows it on return.
            filesRepo.add(newFile);
            goToTablesActivity(uri);
        }
    }

    /**
     * Transition to {@link TablesActivity}
     *
     * @param uri of this file
     */
    public void goToTablesActivity(Uri uri) {
        Intent intent = new Intent(this, TablesActivity.class);
        // The Repo is published globally before starting TablesActivity, because the ViewModels
        // there read it through DatabaseReaderApp.getRepo().
        DatabaseReaderApp.setRepo(new Repo(this, uri));
        startActivity(intent);
    }

    /**
     * Checking and requesting permission to work with the file
     *
     * @param context of this class
     * @param PERMISSIONS permission to add
     * @return true if the permissions are in the list or false if not
     */
    private boolean hasPermissions(Context context, String... PERMISSIONS) {
        // A null context or a null permission array counts as granted.
        if (context != null && PERMISSIONS != null) {
            for (String permission : PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     return here after the user has had permission open select_button file */
    @Override
    public void onRequestPermissionsResult(int requestCode
            , String[] permissions
            , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode
                , permissions
                , grantResults);

        // The picker opens whatever the outcome; the permissions are not requested again.
        if (requestCode == PERMISSION_ALL) {
            openFolder();
        }
    }
}
