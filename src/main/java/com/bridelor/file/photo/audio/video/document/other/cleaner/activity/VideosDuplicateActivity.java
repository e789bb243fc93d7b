/*
 * Shows the duplicate video groups from an earlier scan as a list in which selections can be
 * marked, and offers select all, deselect all, rescan, going home and deleting. On create, views
 * are bound, a layout manager is set, and a background task takes the groups from AppState: when a
 * refresh is flagged it sorts them by the saved sort order and marks every non-first entry;
 * otherwise it filters them by selectedKeys and rebuilds the selection. Selection lives in static
 * fields and in AppState.selectedVideos and AppState.selectedSize, which the delete dialog
 * receives. When an external SD card is found and no tree URI is stored, a document-tree picker
 * must succeed before the delete dialog opens. Scroll position is kept in static fields between
 * pause and resume.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.VideoSetAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ScanCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.VideoEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.VideoGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.BannerAdLoader;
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
 * Acts as the ScanCallback that the adapter and the delete dialog receive as this, so their counts
 * and sizes come back through showDuplicateCount, showSelectedSize, addCleanedCount and
 * recountDuplicates.
 */
public class VideosDuplicateActivity extends AppCompatActivity implements View.OnClickListener, ScanCallback {
    /**
     * Set to this in onCreate, and used by the inner listeners, runnables and the background task
     * to reach views and preferences.
     */
    VideosDuplicateActivity activity;
    Context appContext;

    private ImageLoader imageLoader = AppState.getImageLoader();
    private DisplayImageOptions displayOptions = AppState.getDisplayOptions();
    private ConstraintLayout deleteExceptionLayout;

    /**
     * These statics outlive the instance; duplicateGroups is the list that is shown and counted,
     * allGroups the unfiltered one that filterGroups picks from.
     */
    public static RecyclerView videoRecyclerView;
    public static List<VideoGroup> duplicateGroups;
    public static List<VideoGroup> allGroups;
    VideoSetAdapter adapter;
    /**
     * Only the keys are read, by filterGroups, and matched against group titles ignoring case; an
     * empty map, or one as large as AppState.foundVideoExtensions, means no filtering.
     */
    public static HashMap<String, Boolean> selectedKeys = new HashMap<>();
    /**
     * A value of -1 means nothing was saved, so onResume skips the scroll restore.
     */
    public static int savedScrollPosition = -1;
    public static int savedScrollOffset = -1;
    LinearLayoutManager layoutManager;
    ImageView backButton;
    ImageView popupButton;
    private ConstraintLayout noDuplicateLayout;
    public static ImageView deleteButton;
    FrameLayout adContainer;
    TextView markedText;
    /**
     * Assigned on every path of doInBackground and read in onPostExecute on the UI thread.
     */
    List<VideoGroup> results;

    /**
     * The dialog cannot be cancelled by tapping outside; the positive button opens the tree picker
     * through AllowPermissionListener, and the negative button only dismisses it.
     */
    private void showSafPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_saf_permission, null);
            builder.setView(view);
            builder.setCancelable(false);
            builder.setPositiveButton("Allow Permission", new AllowPermissionListener());
            builder.setNegativeButton("Cancel", new CancelClickListener());
            AlertDialog alert = builder.create();
            alert.show();
            // The buttons are fetched after show() because AlertDialog creates them only when it
            // is shown.
            Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(ContextCompat.getColor(activity.getBaseContext(), R.color.colorPrimaryDark));
            button.setAllCaps(false);
            button = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setAllCaps(false);
        } else {
            Toast.makeText(appContext, "Your Device Version is not recognize", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called on clicking or un-clicking the select all option in the generated menu
     */
    private void setAllSelected(boolean checked) {
        // A new adapter is built over buildSelectionList(checked), which also resets the global
        // selection and size totals before marking again.
        adapter = new VideoSetAdapter(activity, activity, this, new ImageDuplicateActivity(), new AudiosDuplicateActivity(), buildSelectionList(checked), imageLoader, displayOptions);
        videoRecyclerView = activity.findViewById(R.id.recycler_view_videos);
        // layoutManager is replaced here, so onPause and onResume then work on the new one.
        videoRecyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity));
        videoRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // A null key makes recountDuplicates replace the group count with the file count.
        recountDuplicates(null, null, 0, null);
    }

    /**
     * Must run after initViews, which assigns videoRecyclerView; onPause later reads this
     * layoutManager.
     */
    private void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(activity);
        videoRecyclerView.setLayoutManager(layoutManager);
    }

    private void startLoading() {
        try {
            // The string argument is not read by doInBackground; the task reads everything it
            // needs from preferences and static state.
            LoadVideosTask loadVideosTask = new LoadVideosTask();
            loadVideosTask.execute("");
        } catch (Exception ignored) {
        }

    }

    /**
     * Keeps each group's existing selected flag, and every entry after the first takes that flag.
     * For example, a selected group of three 10 MB files adds its second and third entries to
     * selectedVideos and 20 MB to selectedSize, and leaves the first unmarked.
     */
    private List<VideoGroup> buildSelectionFromState() {
        List<VideoGroup> groups = new ArrayList<>();
        // The totals are cleared first so they are rebuilt from scratch rather than added on top
        // of an earlier selection.
        AppState.selectedVideos.clear();
        AppState.selectedSize = 0;

        if (duplicateGroups != null) {
            for (int index = 0; index < duplicateGroups.size(); index++) {
                VideoGroup group = duplicateGroups.get(index);
                group.setSelected(group.isSelected());

                List<VideoEntry> entries = new ArrayList<>();
                for (int j = 0; j < group.getItems().size(); j++) {
                    VideoEntry entry = group.getItems().get(j);
                    // set the first element of the group to be select to false
                    if (j == 0)
                        entry.setSelected(false);
                    else {
                        if (group.isSelected()) {
                            AppState.selectedVideos.add(entry);
                            AppState.addSelectedSize(entry.getSize());
                        }
                        // This runs inside doInBackground too, so the size text is posted through
                        // runOnUiThread rather than set directly.
                        showSelectedSize();
                        entry.setSelected(group.isSelected());
                    }
                    entries.add(entry);
                }

                // The group gets a new list holding the same entries in the same order.
                group.setItems(entries);
                groups.add(group);
            }
        }

        showSelectedSize();
        // The number shown here counts groups; in both calling paths, recountDuplicates then
        // overwrites it with the file count.
        showDuplicateCount(groups.size());
        return groups;
    }


    /**
     * Forces every group, and every entry after the first, to the given flag. With true and groups
     * of 3 and 2 files, selectedVideos ends with 2 + 1 = 3 entries; with false it stays empty and
     * the size stays 0.
     */
    private List<VideoGroup> buildSelectionList(boolean checked) {
        List<VideoGroup> groups = new ArrayList<>();
        AppState.selectedVideos.clear();
        AppState.selectedSize = 0;

        // add data from state
        if (duplicateGroups != null) {
            for (int index = 0; index < duplicateGroups.size(); index++) {
                VideoGroup group = duplicateGroups.get(index);
                group.setSelected(checked);

                List<VideoEntry> entries = new ArrayList<>();
                for (int j = 0; j < group.getItems().size(); j++) {
                    VideoEntry entry = group.getItems().get(j);
                    // set the first element of the group to be select to false
                    if (j == 0)
                        entry.setSelected(false);
                    else {
                        if (checked) {
                            AppState.selectedVideos.add(entry);
                            // The selected size grows by the size of each entry added here.
                            AppState.addSelectedSize(entry.getSize());
                        }
                        showSelectedSize();
                        entry.setSelected(checked);
                    }
                    entries.add(entry);
                }

                group.setItems(entries);
                groups.add(group);
            }
        }

        showSelectedSize();
        showDuplicateCount(groups.size());
        return groups;
    }

    /**
     * The two calls differ only in title and message, chosen by whether exactly one video is
     * selected; both pass the current selection, its total size, the video groups and this as
     * callback.
     */
    private void showDeleteDialog() {
        if (AppState.selectedVideos.size() == 1) {
            new DialogHelper(appContext, activity).showDeleteDialog(
                    AppState.singleDeleteTitle,
                    AppState.singleDeleteMessage,
                    null,
                    AppState.selectedVideos,
                    null,
                    null,
                    null,
                    AppState.selectedSize,
                    null,
                    AppState.videoDuplicateGroups,
                    null,
                    null,
                    null,
                    null,
                    this,
                    null,
                    null, null);
        } else {
            new DialogHelper(appContext, activity).showDeleteDialog(
                    AppState.multipleDeleteTitle,
                    AppState.multipleDeleteMessage,
                    null,
                    AppState.selectedVideos,
                    null,
                    null,
                    null,
                    AppState.selectedSize,
                    null,
                    AppState.videoDuplicateGroups,
                    null,
                    null,
                    null,
                    null,
                    this,
                    null,
                    null, null);
        }
    }

    /**
     * Called from initViews only when AdPreferences allows an ad.
     */
    private void loadAd() {
        new BannerAdLoader().loadBanner(this, adContainer);
    }

    /**
     * When no filter applies, duplicateGroups refers to the same list as allGroups, not a copy.
     * Otherwise groups are gathered key by key, so their order follows the HashMap's key order,
     * not the order of allGroups.
     */
    private void filterGroups() {
        List<VideoGroup> groups = new ArrayList<>();
        if (selectedKeys.size() == AppState.foundVideoExtensions.size() || selectedKeys.size() <= 0) {
            groups = allGroups;
        } else {
            for (Map.Entry<String, Boolean> entry : selectedKeys.entrySet()) {
                String key = entry.getKey();
                for (int index = 0; index < allGroups.size(); index++) {
                    VideoGroup group = allGroups.get(index);
                    if (group.getTitle().equalsIgnoreCase(key)) {
                        groups.add(group);
                    }
                }
            }
        }

        duplicateGroups = groups;
    }

    /**
     * Called when the button to delete is clicked. Asks for access to the external
     * storage first where that is needed, otherwise shows the delete dialog.
     */
    private void onDeleteClicked() {
        // An empty selection only shows a toast; neither dialog opens.
        if (AppState.selectedVideos.size() <= 0) {
            StorageUtils.showToast(activity, "Please select at least one video.");
        } else {
            // The tree permission dialog is shown only from LOLLIPOP on, when
            // an external SD card is found, and no tree URI has been saved yet. In every other
            // case the delete dialog opens directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || StorageUtils.findExternalSdCard(activity) == null || PreferenceUtils.getSdCardUri(activity) != null) {
                showDeleteDialog();
            } else {
                showSafPermissionDialog();
            }
        }
    }


    /**
     * Must run after setContentView, since every view here is looked up in the inflated layout;
     * the delete button is always made visible.
     */
    public void initViews() {
        videoRecyclerView = activity.findViewById(R.id.recycler_view_videos);
        popupButton = activity.findViewById(R.id.btn_popup_video);
        noDuplicateLayout = activity.findViewById(R.id.ll_no_duplicate);
        deleteButton = activity.findViewById(R.id.delete);
        backButton = activity.findViewById(R.id.backpress_video);
        adContainer = activity.findViewById(R.id.ad_view_container);
        deleteExceptionLayout = activity.findViewById(R.id.delete_exception_frame_layout);
        markedText = activity.findViewById(R.id.marked);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        popupButton.setOnClickListener(this);
        deleteButton.setVisibility(View.VISIBLE);
        if (new AdPreferences(activity).shouldShowAd()) {
            loadAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Shows the number of duplicate files found.
     *
     * @param count The number of duplicate files
     */
    @Override
    public void showDuplicateCount(final int count) {
        // The text is built inside the runnable so callers on the background thread can use this
        // method too.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView dupesFound = (TextView) activity.findViewById(R.id.dupes_found);
                    dupesFound.setText("Total Duplicate File (" + count + ") -");
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Adds the newly deleted count to the stored total, shows it and saves it back. Five to seven
     * digits use 35sp and more than seven use 20sp, while four or fewer keep the layout size; for
     * example 9990 stored plus 20 deleted gives 10010, five digits, so 35sp.
     */
    @Override
    public void addCleanedCount(final int deleted) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int cleanedCount = deleted;
                    cleanedCount = cleanedCount + PreferenceUtils.getCleanedCount(activity);
                    StorageUtils.logDebug("Number of digits in Photo cleaned: " + AppState.countDigits(cleanedCount));
                    TextView photosCleaned = (TextView) activity.findViewById(R.id.photos_cleaned);
                    if (AppState.countDigits(cleanedCount) > 4 && AppState.countDigits(cleanedCount) <= 7) {
                        photosCleaned.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                    } else if (AppState.countDigits(cleanedCount) > 7) {
                        photosCleaned.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    }
                    photosCleaned.setText("" + cleanedCount);
                    PreferenceUtils.setCleanedCount(activity, cleanedCount);
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Sorts or filters the found duplicate groups in the background, then shows them.
     */
    class LoadVideosTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The refresh flag is cleared before sorting, so the next load takes the filter path
            // unless the flag is set again.
            if (PreferenceUtils.isVideoRefreshNeeded(activity)) {
                PreferenceUtils.setVideoRefreshNeeded(activity, false);

                // Each branch sorts the same AppState list and stores it in both fields. A sort
                // order matching none of the four leaves both fields as they were.
                if (PreferenceUtils.getSortOrder(activity).equalsIgnoreCase(AppState.sortSizeAscending)) {
                    // Both duplicateGroups and allGroups end up holding the same
                    // AppState.videoDuplicateGroups list, not two separate lists.
                    List<VideoGroup> shownGroups = AppState.videoDuplicateGroups;
                    DialogHelper.sortVideosBySizeAsc(shownGroups);
                    duplicateGroups = shownGroups;

                    List<VideoGroup> sortedGroups = AppState.videoDuplicateGroups;
                    DialogHelper.sortVideosBySizeAsc(sortedGroups);
                    allGroups = sortedGroups;
                } else if (PreferenceUtils.getSortOrder(activity).equalsIgnoreCase(AppState.sortSizeDescending)) {
                    List<VideoGroup> shownGroups = AppState.videoDuplicateGroups;
                    DialogHelper.sortVideosBySizeDesc(shownGroups);
                    duplicateGroups = shownGroups;

                    List<VideoGroup> sortedGroups = AppState.videoDuplicateGroups;
                    DialogHelper.sortVideosBySizeDesc(sortedGroups);
                    allGroups = sortedGroups;
                } else if (PreferenceUtils.getSortOrder(activity).equalsIgnoreCase(AppState.sortNameDescending)) {
                    List<VideoGroup> shownGroups = AppState.videoDuplicateGroups;
                    DialogHelper.sortVideosByNameDesc(shownGroups);
                    duplicateGroups = shownGroups;

                    List<VideoGroup> sortedGroups = AppState.videoDuplicateGroups;
                    DialogHelper.sortVideosByNameDesc(sortedGroups);
                    allGroups = sortedGroups;
                } else if (PreferenceUtils.getSortOrder(activity).equalsIgnoreCase(AppState.sortNameAscending)) {
                    List<VideoGroup> shownGroups = AppState.videoDuplicateGroups;
                    DialogHelper.sortVideosByNameAsc(shownGroups);
                    duplicateGroups = shownGroups;

                    List<VideoGroup> sortedGroups = AppState.videoDuplicateGroups;
                    DialogHelper.sortVideosByNameAsc(sortedGroups);
                    allGroups = sortedGroups;
                }
            } else {
                filterGroups();
                // The pending select-all flag is used once and cleared, then all groups are
                // marked.
                if (PreferenceUtils.isSelectAllPending(activity)) {
                    PreferenceUtils.setSelectAllPending(activity, false);
                    results = buildSelectionList(true);
                    return null;
                } else {
                    results = buildSelectionFromState();
                    showSelectedSize();
                    return null;
                }
            }
            // After a refresh, every entry but the first in each group is marked.
            results = buildSelectionList(true);
            return null;
        }

        /**
         * Runs on the UI thread, recounting first so the header shows files, then switching
         * between the list and the empty layout.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            recountDuplicates(null, null, 0, null);
            if (results.size() != 0) {
                videoRecyclerView.setVisibility(View.VISIBLE);
                noDuplicateLayout.setVisibility(View.GONE);

                deleteExceptionLayout.setVisibility(View.VISIBLE);

                // A new adapter is made on each load instead of updating an existing one.
                adapter = new VideoSetAdapter(activity, activity, VideosDuplicateActivity.this, new ImageDuplicateActivity(), new AudiosDuplicateActivity(), results, imageLoader, displayOptions);
                videoRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                videoRecyclerView.setVisibility(View.GONE);
                deleteExceptionLayout.setVisibility(View.GONE);
                noDuplicateLayout.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Reads AppState.selectedSize when it runs, so many posts in a row all show the latest total.
     */
    class SizeTextUpdater implements Runnable {
        @Override
        public void run() {
            markedText.setVisibility(TextView.VISIBLE);
            markedText.setText(" (Size : " + AppState.formatFileSize(AppState.selectedSize) + ")");
        }
    }

    /**
     * Updates the size of the selected files on the UI thread.
     */
    @Override
    public void showSelectedSize() {
        try {
            // Posted to the UI thread because buildSelectionList and buildSelectionFromState call
            // this from the background task.
            activity.runOnUiThread(new SizeTextUpdater());
        } catch (Exception e) {
        }
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }

    class AllowPermissionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The picked tree comes back in onActivityResult under AppState.safRequestCode.
                startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), AppState.safRequestCode);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker returns a result other than RESULT_OK, so nothing happens and the
        // reopen loop below ends.
        if (requestCode == AppState.safRequestCode && resultCode == Activity.RESULT_OK) {
            Uri treeUri = resultData.getData();
            String treeName = DocumentFile.fromTreeUri(activity, treeUri).getName();
            // Only a tree whose name passes StorageUtils.isLastSegmentMatch is stored; any other
            // choice shows a toast and opens the picker again.
            if (StorageUtils.isLastSegmentMatch(activity, treeName)) {
                PreferenceUtils.setSdCardUri(activity, String.valueOf(resultData.getData()));
                showDeleteDialog();
            } else {
                Toast.makeText(activity, "Please select parent external storage dir", Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), AppState.safRequestCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backpress_video:
                onBackPressed();
                break;

            case R.id.btn_popup_video:
                PopupMenu popup = new PopupMenu(this, popupButton);
                popup.getMenuInflater().inflate(R.menu.settings, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.action_home:
                                // CLEAR_TOP brings back an existing WorkActivity above which this
                                // one sits, and this screen then finishes.
                                Intent workActivityIntent = new Intent(activity, WorkActivity.class);
                                workActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right);
                                activity.startActivity(workActivityIntent, options.toBundle());
                                activity.finish();
                                return true;
                            case R.id.action_rescan:
                                // Scan results and filter keys are cleared so the next scan's list
                                // starts unfiltered.
                                AppState.clearScanResults();
                                selectedKeys.clear();
                                Intent scanIntent = new Intent(activity, VideoScanningActivity.class);
                                scanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(scanIntent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                                activity.finish();
                                return true;
                            case R.id.action_selectall:
                                setAllSelected(true);
                                return true;
                            case R.id.action_deselectall:
                                setAllSelected(false);
                                return true;
                            default:
                                break;
                        }

                        // Returning false leaves unhandled items to default handling.
                        return false;
                    }
                });
                // Showing the popup menu
                popup.show();
                break;

            case R.id.delete:
                // ignore repeated taps within a second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // The time is stored only for an accepted tap; taps at 0 and 600 ms let only the
                // first through, while a third at 1200 ms is accepted.
                lastClickTime = SystemClock.elapsedRealtime();
                onDeleteClicked();
                break;

        }
    }

    /**
     * Starts at 0, so the first delete tap is compared against the time since boot.
     */
    private Long lastClickTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.fragment_videos);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // activity and appContext are set before initViews and loading, which both use them.
        activity = this;
        appContext = getApplicationContext();
        AppState.initImageLoader(imageLoader, activity);
        initViews();
        setupLayoutManager();
        // Loading starts last, after the recycler view and its layout manager exist.
        startLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // An empty list gives RecyclerView.NO_POSITION, which is -1, so onResume then skips the
        // restore.
        savedScrollPosition = layoutManager.findFirstVisibleItemPosition();
        View firstChild = videoRecyclerView.getChildAt(0);
        // The offset is the first child's top minus the top padding; a top of 40 px with 16 px
        // padding stores 24.
        savedScrollOffset = firstChild != null ? firstChild.getTop() - videoRecyclerView.getPaddingTop() : 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores both the item and its pixel offset, so a partly scrolled row comes back at the
        // same height.
        if (savedScrollPosition != -1) {
            layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset);
        }
    }

    /**
     * A null key means recount. Each group adds its size minus one, because one file per group is
     * kept. For example, groups of 3, 2 and 1 files give 2 + 1 + 0 = 3.
     */
    @Override
    public void recountDuplicates(String key, String extra, int value, Object payload) {
        // Only a null key triggers a recount; extra, value and payload are not read.
        if (key == null && duplicateGroups != null) {
            int count=0;
            for (int i=0;i<duplicateGroups.size();i++) {
                VideoGroup group = duplicateGroups.get(i);
                int n = group.getItems().size();
                if (n > 1) {
                    count = count + n - 1;
                }
            }
            showDuplicateCount(count);
        }
    }

}
