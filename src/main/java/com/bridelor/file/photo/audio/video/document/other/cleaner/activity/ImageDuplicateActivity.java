/*
 * Shows groups of duplicate image files held in static shared state, lets the user mark copies for
 * deletion and hands the marked files to a delete dialog. onCreate binds the views and listeners,
 * then starts a background task. That task either re-sorts all groups by the stored sort order and
 * marks every copy, or applies the extension filter and rebuilds the selection from each group's
 * own flag. Its result then fills the list or shows the empty layout. The debounced delete button
 * checks the selection, may first ask for SD card folder access through the system picker, and
 * then opens the confirmation dialog. AppState.selectedImages and selectedSize are the shared
 * record of what will be deleted, and the callback methods update the on-screen labels on the UI
 * thread.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.BannerAdLoader;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.PhotoSetAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ChangeCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AudioEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AudioGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The four ChangeCallback overrides below are how the delete dialog, and whatever else receives
 * this activity as its callback, report changes back to this screen.
 */
public class ImageDuplicateActivity extends AppCompatActivity implements ChangeCallback, View.OnClickListener {
    /**
     * Groups currently listed: either the same list object as allGroups or a filtered list built
     * by filterSelected. Being static, it outlives any one instance of this activity.
     */
    public static List<AudioGroup> duplicateGroups;
    /**
     * Source list for filtering; it is assigned only in the re-sort branch of LoadImagesTask,
     * where it points at AppState.imageDuplicateGroups.
     */
    public static List<AudioGroup> allGroups;
    /**
     * Extension filter, keyed by names compared against group titles; only the keys are read here,
     * and a rescan clears it.
     */
    public static HashMap<String, Boolean> selectedKeys = new HashMap<>();
    private ConstraintLayout deleteExceptionFrame;
    private ImageView deleteButton;
    private final DisplayImageOptions displayOptions = AppState.getDisplayOptions();
    private final ImageLoader imageLoader = AppState.getImageLoader();
    public static RecyclerView recyclerView;
    /**
     * Scroll state saved in onPause and restored in onResume; -1 means nothing has been saved yet.
     * The fields are static, so a new instance can restore what an earlier one saved.
     */
    public static int scrollPosition = -1;
    public static int scrollOffset = -1;
    Context context;
    PhotoSetAdapter adapter;
    ConstraintLayout emptyLayout;
    LinearLayoutManager layoutManager;
    /**
     * Set to this in onCreate and used as the Context for dialogs, toasts and preference reads.
     */
    ImageDuplicateActivity activity;
    FrameLayout adContainer;
    ImageView backButton;
    ImageView popupButton;
    /**
     * List built by LoadImagesTask on its worker thread and read by its onPostExecute.
     */
    List<AudioGroup> items;

    /**
     * elapsedRealtime, in milliseconds, of the last delete click that was acted on.
     */
    private Long lastClickTime = 0L;

    /**
     * Sets duplicateGroups from allGroups and selectedKeys; refreshSelection and applySelection
     * then walk the result. For example, with 3 found extensions and 3 selected keys, the filter
     * is skipped.
     */
    private void filterSelected() {
        List<AudioGroup> filtered;
        // Selecting every key, or none at all, means no filter, so the full sorted list is shown.
        // Any other selection keeps only the groups whose title matches a selected key.
        if (selectedKeys.size() == AppState.foundPhotoExtensions.size() || selectedKeys.size() <= 0) {
            filtered = allGroups;

        } else {
            filtered = new ArrayList<>();

            // Keys are compared ignoring case. The result follows the HashMap's key order, not
            // the sort order of allGroups. A group is added once for every key that matches
            // its title.
            for (Map.Entry<String, Boolean> entry : selectedKeys.entrySet()) {
                String key = entry.getKey();
                for (int i = 0; i < allGroups.size(); i++) {
                    AudioGroup group = allGroups.get(i);
                    if (group.getTitle().equalsIgnoreCase(key)) {
                        filtered.add(group);
                    }
                }
            }
        }

        // In the unfiltered case this is the very same list object as allGroups, so later changes
        // made through either field show in both.
        duplicateGroups = filtered;
    }

    /**
     * Entry point of the debounced delete button. An empty selection only shows a toast.
     */
    private void onDeleteRequested() {
        if (AppState.selectedImages.size() <= 0) {
            StorageUtils.showToast(activity, "Please select at least one photo.");
            return;
        }

        // Ask for SD card access only when a card is present and no tree URI was granted yet
        if (Build.VERSION.SDK_INT >= 21 && StorageUtils.findExternalSdCard(activity) != null
                && PreferenceUtils.getSdCardUri(activity) == null) {
            showSafPermissionDialog();
        } else {
            // Reached below API 21, when no SD card is found, or once a tree URI has been stored.
            startCleaning();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Allow opens the folder picker, whose
     * answer arrives in onActivityResult, and Cancel only closes it.
     */
    private void showSafPermissionDialog() {
        if (Build.VERSION.SDK_INT >= 21) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(activity.getLayoutInflater().inflate(R.layout.dialog_saf_permission, null));
            builder.setCancelable(false);
            builder.setPositiveButton("Allow Permission", new AllowPermissionListener());
            builder.setNegativeButton("Cancel", new CancelDialogListener());

            AlertDialog dialog = builder.create();
            dialog.show();

            // AlertDialog buttons exist only after show(), so the styling has to come after that
            // call.
            Button allowButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            allowButton.setTextColor(ContextCompat.getColor(activity.getBaseContext(), R.color.colorPrimaryDark));
            allowButton.setAllCaps(false);

            Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setAllCaps(false);

        } else {
            // The one caller here already checks the same API level before calling.
            Toast.makeText(context, "Your device version is not recognize", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by the select-all and deselect-all menu items. A new layout manager is stored in the
     * field so that onPause reads the one attached to the list. The final recountDuplicates call
     * replaces the group count that applySelection posted with a count of duplicate files.
     */
    private void rebuildAdapter(boolean isSelect) {
        adapter = new PhotoSetAdapter(activity, activity, this, new VideosDuplicateActivity(), new AudiosDuplicateActivity(), applySelection(isSelect), imageLoader, displayOptions);
        recyclerView = findViewById(R.id.recycler_view_images);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recountDuplicates(null, null, 0, null);
    }

    /**
     * Must run after bindViews, because it uses the views that method looks up.
     */
    private void initListeners() {
        deleteButton.setOnClickListener(new DebouncedClickListener());
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        backButton.setOnClickListener(this);
        popupButton.setOnClickListener(this);

    }

    /**
     * Any exception thrown while starting the task is dropped, and the list is then never filled.
     */
    private void startLoading() {
        try {
            new LoadImagesTask().execute("");
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps each group's current selected flag and rebuilds AppState.selectedImages and
     * selectedSize from it. Example: a selected group holding files of 100, 200 and 300 bytes
     * skips the first file, adds two entries and brings selectedSize to 500.
     */
    private List<AudioGroup> refreshSelection() {
        List<AudioGroup> list = new ArrayList<>();
        AppState.selectedImages.clear();
        AppState.selectedSize = 0L;

        if (duplicateGroups != null) {
            for (int i = 0; i < duplicateGroups.size(); i++) {
                AudioGroup group = duplicateGroups.get(i);
                group.setSelected(group.isSelected());
                List<AudioEntry> mediaItems = new ArrayList<>();

                for (int j = 0; j < group.getItems().size(); j++) {
                    AudioEntry mediaItem = group.getItems().get(j);

                    // The first file of each group is the original and is never selected
                    if (j == 0) {
                        mediaItem.setSelected(false);
                    } else {
                        if (group.isSelected()) {
                            AppState.selectedImages.add(mediaItem);
                            AppState.addSelectedSize(mediaItem.getSize());
                        }

                        // Posts one runnable per copy. Each one reads AppState.selectedSize only
                        // when it runs, so the label can show a later total than the one at the
                        // time it was posted.
                        showSelectedSize();
                        mediaItem.setSelected(group.isSelected());
                    }

                    mediaItems.add(mediaItem);
                }

                // The group gets a new list holding the same entries in the same order.
                group.setItems(mediaItems);
                list.add(group);
            }
        }

        // showDuplicateCount reports the number of groups here. recountDuplicates later replaces it
        // with the number of duplicate files once the adapter is built.
        showDuplicateCount(list.size());
        showSelectedSize();
        return list;
    }

    /**
     * Same walk as refreshSelection, but every group and every copy is forced to isSelect. With
     * false, selectedImages stays empty and selectedSize stays 0.
     */
    private List<AudioGroup> applySelection(boolean isSelect) {
        List<AudioGroup> list = new ArrayList<>();
        AppState.selectedImages.clear();
        AppState.selectedSize = 0L;

        if (duplicateGroups != null) {
            for (int i = 0; i < duplicateGroups.size(); i++) {
                AudioGroup group = duplicateGroups.get(i);
                group.setSelected(isSelect);
                List<AudioEntry> mediaItems = new ArrayList<>();

                for (int j = 0; j < group.getItems().size(); j++) {
                    AudioEntry mediaItem = group.getItems().get(j);

                    if (j == 0) {
                        mediaItem.setSelected(false);
                    } else {
                        if (isSelect) {
                            AppState.selectedImages.add(mediaItem);
                            AppState.addSelectedSize(mediaItem.getSize());
                        }
                        showSelectedSize();
                        mediaItem.setSelected(isSelect);
                    }
                    mediaItems.add(mediaItem);
                }
                group.setItems(mediaItems);
                list.add(group);
            }
        }

        showDuplicateCount(list.size());
        showSelectedSize();
        return list;
    }

    /**
     * Both branches pass the same data and differ only in the title and message, which change with
     * whether exactly one file is marked. The full AppState.imageDuplicateGroups list is passed,
     * not the filtered duplicateGroups.
     */
    private void startCleaning() {
        DialogHelper helper;
        String title;
        String subtitle;
        ArrayList<AudioEntry> items;
        long size;
        List<AudioGroup> groups;

        if (AppState.selectedImages.size() == 1) {
            helper = new DialogHelper(context, activity);
            title = AppState.singleDeleteTitle;
            subtitle = AppState.singleDeleteMessage;
            items = AppState.selectedImages;
            size = AppState.selectedSize;
            groups = AppState.imageDuplicateGroups;
        } else {
            helper = new DialogHelper(context, activity);
            title = AppState.multipleDeleteTitle;
            subtitle = AppState.multipleDeleteMessage;
            items = AppState.selectedImages;
            size = AppState.selectedSize;
            groups = AppState.imageDuplicateGroups;
        }

        // Only the image arguments are filled in; the video, audio and other slots are passed as
        // null. This activity is passed as the callback, so addCleanedCount and recountDuplicates
        // receive the result.
        helper.showDeleteDialog(title, subtitle, items, null, null, null, null, size, groups, null, null, null, null, this, null, null, null, null);
    }

    private void loadBannerAd() {
        BannerAdLoader loader = new BannerAdLoader();
        loader.loadBanner(this, adContainer);
    }


    /**
     * Must run after setContentView, because every lookup here depends on the inflated layout. The
     * ad container is hidden when AdPreferences says no ad should show.
     */
    public void bindViews() {
        recyclerView = findViewById(R.id.recycler_view_images);
        emptyLayout = findViewById(R.id.ll_no_duplicate);
        deleteExceptionFrame = findViewById(R.id.delete_exception_frame_layout);
        deleteButton = findViewById(R.id.delete);
        backButton = findViewById(R.id.backpress_Image);
        popupButton = findViewById(R.id.btn_popup_image);

        adContainer = findViewById(R.id.ad_view_container);

        AdPreferences adPreferences = new AdPreferences(activity);
        if (adPreferences.shouldShowAd()) {
            loadBannerAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Posting to the UI thread lets LoadImagesTask call this from its worker thread; any exception
     * is ignored.
     */
    @Override
    public void showSelectedSize() {
        try {
            activity.runOnUiThread(new SizeLabelUpdater());
        } catch (Exception ignored) {
        }
    }

    /**
     * Called with a group count by the selection builders and with a file count by
     * recountDuplicates, so the label shows whichever ran last.
     */
    @Override
    public void showDuplicateCount(final int count) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.dupes_found)).setText("Total Duplicate File (" + count + ")");
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds the deleted count to the stored total and sizes the text by the value
     * AppState.countDigits returns: above 4 and up to 7 gives 35sp, above 7 gives 20sp, and
     * anything else keeps the layout's size.
     */
    @Override
    public void addCleanedCount(final int deleted) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int totalDeleted = PreferenceUtils.getCleanedCount(activity) + deleted;
                    StorageUtils.logDebug("Number of digits in Photo cleaned: " + AppState.countDigits(totalDeleted));
                    TextView cleanedPhotosText = activity.findViewById(R.id.photos_cleaned);

                    if (AppState.countDigits(totalDeleted) > 4 && AppState.countDigits(totalDeleted) <= 7) {
                        cleanedPhotosText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
                    } else if (AppState.countDigits(totalDeleted) > 7) {
                        cleanedPhotosText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                    }

                    cleanedPhotosText.setText("" + totalDeleted);
                    // Storing the new total means the next call adds onto it.
                    PreferenceUtils.setCleanedCount(activity, totalDeleted);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * When the folder matches, its URI string is stored, so later delete requests skip the
     * permission dialog, and cleaning goes on at once. Otherwise the picker opens again, and this
     * repeats until the right folder is chosen or the picker is cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the stored URI untouched and does nothing.
        if (requestCode == AppState.safRequestCode && resultCode == RESULT_OK) {
            // The granted tree must be the root of the external storage
            if (StorageUtils.isLastSegmentMatch(activity, DocumentFile.fromTreeUri(activity, data.getData()).getName())) {
                PreferenceUtils.setSdCardUri(activity, data.getData() + "");
                startCleaning();
                return;
            }

            Toast.makeText(activity, "Please select parent external storage dir", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), AppState.safRequestCode);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Handles the menu and back buttons only; the delete button has its own debounced listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_popup_image:
                PopupMenu popup = new PopupMenu(this, popupButton);
                popup.getMenuInflater().inflate(R.menu.settings, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.action_home) {
                            // Home opens WorkActivity with a slide animation and closes this
                            // screen.
                            Intent intent = new Intent(activity, WorkActivity.class);
                            activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                            activity.finish();
                            return true;
                        }
                        if (itemId == R.id.action_rescan) {
                            AppState.clearScanResults();
                            ImageDuplicateActivity.selectedKeys.clear();
                            Intent scanIntent = new Intent(activity, ImageScanningActivity.class);
                            // The scan results and extension filter are cleared first, so the
                            // rescan starts from empty static state.
                            scanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(scanIntent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                            activity.finish();
                            return true;
                        }
                        if (itemId == R.id.action_selectall) {
                            // Select all and deselect all rebuild the adapter through
                            // applySelection, which re-marks every copy while leaving the first
                            // file of each group unmarked.
                            rebuildAdapter(true);
                            return true;
                        }
                        if (itemId == R.id.action_deselectall) {
                            rebuildAdapter(false);
                            return true;
                        }
                        return false;
                    }
                });
                popup.show();
                return;
            case R.id.backpress_Image:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    /**
     * The order matters: the layout is set before views are looked up, activity is assigned before
     * bindViews reads it for AdPreferences, and the listeners need the bound views before loading
     * starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_images);
        // Keeps the display awake while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity = this;
        context = getApplicationContext();
        // The shared image loader is set up before any adapter is built with it.
        AppState.initImageLoader(imageLoader, activity);
        bindViews();
        initListeners();
        startLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the first visible row and its top edge measured from the list padding; with no
        // child view on screen, the offset becomes 0.
        scrollPosition = layoutManager.findFirstVisibleItemPosition();
        View view = recyclerView.getChildAt(0);
        scrollOffset = view != null ? view.getTop() - recyclerView.getPaddingTop() : 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs right after onCreate as well, so a position saved by an earlier instance is applied
        // to the list that exists at that moment.
        if (scrollPosition != -1) {
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }

    /**
     * Acts only when key is null; the other arguments are not read here. It counts every file
     * beyond the first in each group, so groups of 3, 2 and 1 files give 2 + 1 + 0 = 3.
     */
    @Override
    public void recountDuplicates(String key, String extra, int value, Object payload) {
        if (key == null && duplicateGroups != null) {
            int duplicateCount = 0;

            for (int i = 0; i < duplicateGroups.size(); i++) {
                AudioGroup group = duplicateGroups.get(i);

                if (group.getItems().size() > 1) {
                    duplicateCount += group.getItems().size() - 1;
                }
            }

            showDuplicateCount(duplicateCount);
        }
    }

    /**
     * Makes the size label visible and writes the formatted AppState.selectedSize as it stands
     * when the runnable runs.
     */
    class SizeLabelUpdater implements Runnable {
        @Override
        public void run() {
            TextView sizeLabel = ImageDuplicateActivity.this.findViewById(R.id.marked);
            sizeLabel.setVisibility(View.VISIBLE);
            sizeLabel.setText(" (Size :" + AppState.formatFileSize(AppState.selectedSize) + ")");
        }
    }

    /**
     * Opens the system folder picker with ACTION_OPEN_DOCUMENT_TREE under AppState.safRequestCode;
     * both branches send the same request.
     */
    class AllowPermissionListener implements DialogInterface.OnClickListener {
        AllowPermissionListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            if (Build.VERSION.SDK_INT >= 21) {
                ImageDuplicateActivity.this.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), AppState.safRequestCode);
            } else {
                ImageDuplicateActivity.this.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), AppState.safRequestCode);
            }
        }
    }

    /**
     * Only closes the dialog, so nothing is deleted and no URI is stored, and the next delete
     * request asks again.
     */
    class CancelDialogListener implements DialogInterface.OnClickListener {
        CancelDialogListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }

    /**
     * A click counts only if at least 1000 ms have passed since the last one that counted: clicks
     * at 5000 and 6000 ms both go through, but one at 5600 ms is ignored.
     */
    class DebouncedClickListener implements View.OnClickListener {
        DebouncedClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (SystemClock.elapsedRealtime() - ImageDuplicateActivity.this.lastClickTime >= 1000) {
                ImageDuplicateActivity.this.lastClickTime = SystemClock.elapsedRealtime();
                ImageDuplicateActivity.this.onDeleteRequested();
            }
        }
    }

    /**
     * doInBackground builds the list on a worker thread, and onPostExecute attaches it to the list
     * view on the main thread.
     */
    class LoadImagesTask extends AsyncTask<String, String, String> {
        LoadImagesTask() {
        }

        @Override
        protected String doInBackground(String... strings) {

            // A changed sort order re-sorts all groups and selects everything again
            if (PreferenceUtils.isImageRefreshNeeded(activity)) {
                // The flag is cleared first, so the next load goes through the filter branch
                // unless it is set again.
                PreferenceUtils.setImageRefreshNeeded(activity, false);

                // duplicateGroups and allGroups both end up referring to the same AppState
                // list, sorted in place. Any extension filter is dropped after a re-sort.
                if (PreferenceUtils.getSortOrder(activity).equalsIgnoreCase(AppState.sortSizeAscending)) {
                    List<AudioGroup> all = AppState.imageDuplicateGroups;
                    DialogHelper.sortImagesBySizeAsc(all);
                    ImageDuplicateActivity.duplicateGroups = all;
                    List<AudioGroup> groups = AppState.imageDuplicateGroups;
                    DialogHelper.sortImagesBySizeAsc(groups);
                    ImageDuplicateActivity.allGroups = groups;

                } else if (PreferenceUtils.getSortOrder(activity).equalsIgnoreCase(AppState.sortSizeDescending)) {
                    List<AudioGroup> all = AppState.imageDuplicateGroups;
                    DialogHelper.sortImagesBySizeDesc(all);
                    ImageDuplicateActivity.duplicateGroups = all;
                    List<AudioGroup> groups = AppState.imageDuplicateGroups;
                    DialogHelper.sortImagesBySizeDesc(groups);
                    ImageDuplicateActivity.allGroups = groups;

                } else if (PreferenceUtils.getSortOrder(activity).equalsIgnoreCase(AppState.sortNameAscending)) {
                    List<AudioGroup> all = AppState.imageDuplicateGroups;
                    DialogHelper.sortImagesByNameAsc(all);
                    ImageDuplicateActivity.duplicateGroups = all;
                    List<AudioGroup> groups = AppState.imageDuplicateGroups;
                    DialogHelper.sortImagesByNameAsc(groups);
                    ImageDuplicateActivity.allGroups = groups;
                } else if (PreferenceUtils.getSortOrder(activity).equalsIgnoreCase(AppState.sortNameDescending)) {
                    List<AudioGroup> all = AppState.imageDuplicateGroups;
                    DialogHelper.sortImagesByNameDesc(all);
                    ImageDuplicateActivity.duplicateGroups = all;
                    List<AudioGroup> groups = AppState.imageDuplicateGroups;
                    DialogHelper.sortImagesByNameDesc(groups);
                    ImageDuplicateActivity.allGroups = groups;
                }

            } else {
                // The extension filter is applied first so that selection only covers the visible
                // groups.
                filterSelected();
                // Without a pending select-all, each group's existing flag is kept. With one, the
                // flag is cleared and the code falls through to mark every copy.
                if (!PreferenceUtils.isSelectAllPending(activity)) {
                    items = refreshSelection();
                    showSelectedSize();
                    return null;
                }
                PreferenceUtils.setSelectAllPending(activity, false);
            }
            // Reached after a re-sort or a pending select-all.
            items = applySelection(true);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Replaces the group count posted while the list was built with the number of
            // duplicate files.
            recountDuplicates(null, null, 0, null);
            // The list and delete bar are shown only when groups exist; otherwise the empty layout
            // is shown.
            if (items.size() != 0) {
                ImageDuplicateActivity.recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                deleteExceptionFrame.setVisibility(View.VISIBLE);
                // The activity is passed again as the callback, so selection changes inside the
                // list report back to this screen.
                adapter = new PhotoSetAdapter(activity, activity, activity, new VideosDuplicateActivity(), new AudiosDuplicateActivity(), items, imageLoader, displayOptions);
                ImageDuplicateActivity.recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                return;
            }

            // With no groups, the list and the delete bar are hidden and the empty layout is
            // shown.
            ImageDuplicateActivity.recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            deleteExceptionFrame.setVisibility(View.GONE);
        }
    }
}
