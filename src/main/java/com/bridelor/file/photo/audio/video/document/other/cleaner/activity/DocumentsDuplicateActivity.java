/*
 * Shows groups of duplicate documents in a list, lets the user choose which copies to delete, and
 * starts deletion, asking for access to a storage folder first when needed. On create it binds the
 * views. A background task then either sorts the scan results by the stored sort order or filters
 * them by the selected keys, builds the selection in AppState, and hands the groups to
 * DocumentGroupAdapter on the UI thread. AppState.selectedDocuments and AppState.selectedSize hold
 * the selection, and applySelection and applyCurrentSelection rebuild both from scratch; the
 * static lists and selectedKeys keep the shown list, the full list and the filter across
 * instances. The StatusCallback methods post label updates to the UI thread, so the background
 * task can call them, while deletion goes through DialogHelper and the list's scroll position is
 * saved in static fields on pause and restored on resume.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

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
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.DocumentGroupAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.BannerAdLoader;
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.StatusCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.PhotoGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PermissionChecker;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.PhotoEntry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and is passed as this to both the list adapter and the delete
 * dialog.
 */
public class DocumentsDuplicateActivity extends AppCompatActivity implements StatusCallback, View.OnClickListener {

    /**
     * The list currently shown, after filtering by selectedKeys; recountDuplicates and both
     * selection builders read it. Being static, it keeps its value after the activity finishes.
     */
    public static List<PhotoGroup> documentGroups;
    /**
     * Full sorted list from the scan, which filterGroups draws from. After a refresh this and
     * documentGroups refer to the same list object.
     */
    public static List<PhotoGroup> allDocumentGroups;


    /**
     * Static, and reassigned by both bindViews and reloadList.
     */
    public static RecyclerView documentList;

    LinearLayoutManager layoutManager;
    Context appContext;
    FrameLayout adContainer;
    DocumentsDuplicateActivity activity;
    ImageView backButton;
    ImageView popupButton;
    private ConstraintLayout emptyLayout;
    /**
     * Result of the background task; onPostExecute reads it to choose between the list and the
     * empty layout.
     */
    List<PhotoGroup> groups;
    /**
     * Filter keys matched against group titles, ignoring case. Only the keys are read, never the
     * Boolean values, and the map is cleared on rescan.
     */
    public static HashMap<String, Boolean> selectedKeys = new HashMap<>();
    /**
     * Index of the first visible row, saved in onPause; -1 means there is nothing to restore.
     */
    public static int savedScrollPosition = -1;
    /**
     * Pixel offset of that row from the list's top padding, paired with savedScrollPosition.
     */
    public static int savedScrollOffset = -1;
    private ImageLoader imageLoader = AppState.getImageLoader();
    private DisplayImageOptions displayOptions = AppState.getDisplayOptions();

    /**
     * Time of the last accepted delete tap, from elapsedRealtime, used for the one-second guard in
     * onClick.
     */
    private Long lastClickTime = 0L;
    DocumentGroupAdapter adapter;
    private ConstraintLayout deleteExceptionFrame;
    private ImageView deleteButton;


    class CancelClickListener implements DialogInterface.OnClickListener {
        CancelClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Positive button of the folder access dialog: opens the system folder picker, whose result
     * comes back to onActivityResult under safRequestCode.
     */
    class PermissionClickListener implements DialogInterface.OnClickListener {
        PermissionClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The tree picker action exists only from API 21, so older versions do nothing here.
            if (Build.VERSION.SDK_INT >= 21) {
                startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), AppState.safRequestCode);
            }
        }
    }

    /**
     * Asks the user to grant folder access before deleting. The dialog is not cancelable, so it
     * closes only through one of its buttons.
     */
    private void showSafPermissionDialog() {
        if (Build.VERSION.SDK_INT >= 21) {
            AlertDialog.Builder safMessageDialog = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_saf_permission, null);
            safMessageDialog.setView(dialogLayout);
            safMessageDialog.setCancelable(false);
            safMessageDialog.setPositiveButton("Allow Permission", new PermissionClickListener());
            safMessageDialog.setNegativeButton("Cancel", new CancelClickListener());
            AlertDialog dialog = safMessageDialog.create();
            dialog.show();
            // The buttons are read after show(), because the dialog builds its views when shown.
            Button allowButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            allowButton.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            allowButton.setAllCaps(false);
            Button cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            cancelBtn.setAllCaps(false);
            return;
        }
        // Below API 21 only a toast is shown and no dialog opens.
        Toast.makeText(appContext, "Your Device Version is not recognize", Toast.LENGTH_SHORT).show();
    }

    /**
     * Select all or deselect all: rebuilds the selection, then attaches a new adapter and a new
     * layout manager, so the list starts again at the first row and onPause reads the new manager.
     */
    private void reloadList(boolean selected) {
        adapter = new DocumentGroupAdapter(activity, activity, this, applySelection(selected), imageLoader, displayOptions);
        documentList = findViewById(R.id.recycler_view_document);
        documentList.setLayoutManager(layoutManager = new LinearLayoutManager(activity));
        documentList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recountDuplicates(null, null, 0, null);
    }

    /**
     * Must run before setupLayoutManager, which uses documentList. Ads appear only when
     * AdPreferences allows them, and loadAd also requires storage permission.
     */
    private void bindViews() {
        backButton = findViewById(R.id.backpress_Document);
        popupButton = findViewById(R.id.btn_popup_document);
        emptyLayout = findViewById(R.id.ll_no_duplicate);
        documentList = findViewById(R.id.recycler_view_document);
        deleteExceptionFrame = findViewById(R.id.delete_exception_frame_layout);
        deleteButton = findViewById(R.id.delete);
        adContainer = findViewById(R.id.ad_view_container);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        popupButton.setOnClickListener(this);


        AdPreferences prefs = new AdPreferences(activity);
        if (prefs.shouldShowAd()) {
            loadAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    private void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(activity);
        documentList.setLayoutManager(layoutManager);
    }

    /**
     * Runs LoadDocumentsTask. doInBackground never reads the string argument, and any exception
     * from starting the task is ignored.
     */
    private void startLoading() {
        try {
            new LoadDocumentsTask().execute("");
        } catch (Exception e) {

        }
    }

    /**
     * Same rebuild as applySelection, except each group keeps its own isSelected() state instead
     * of one state for all. Example: group A is selected with files of 5 and 7 bytes, group B is
     * unselected with 3 files; the result is one selected document and a selected size of 7.
     */
    private List<PhotoGroup> applyCurrentSelection() {
        List<PhotoGroup> fresh = new ArrayList<>();

        AppState.selectedDocuments.clear();
        AppState.selectedSize = 0L;

        if (documentGroups != null) {
            for (int i = 0; i < documentGroups.size(); i++) {
                PhotoGroup group = documentGroups.get(i);
                boolean currentlySelected = group.isSelected();
                group.setSelected(currentlySelected);

                List<PhotoEntry> entries = new ArrayList<>();
                for (int j = 0; j < group.getItems().size(); j++) {
                    PhotoEntry entry = group.getItems().get(j);
                    // the first file of each group is kept as the original
                    if (j == 0) {
                        entry.setSelected(false);
                    } else {
                        if (currentlySelected) {
                            AppState.selectedDocuments.add(entry);
                            AppState.addSelectedSize(entry.getSize());
                        }
                        showSelectedSize();
                        entry.setSelected(currentlySelected);
                    }
                    entries.add(entry);
                }
                group.setItems(entries);
                fresh.add(group);
            }
        }

        // Posted again after the loops so the label shows the final size even when no group has
        // more than one file.
        showSelectedSize();

        // The count is refreshed from documentGroups after the selection is rebuilt.
        recountDuplicates(null, null, 0, null);

        return fresh;
    }

    /**
     * Rebuilds the global selection from scratch, so AppState.selectedDocuments and selectedSize
     * always match what this returns. The first file of a group is never selected. Every other
     * file takes the given state, and each selected file adds its getSize() value to the
     * selected size.
     */
    private List<PhotoGroup> applySelection(boolean selected) {
        List<PhotoGroup> fresh = new ArrayList<>();

        AppState.selectedDocuments.clear();
        AppState.selectedSize = 0L;

        if (documentGroups != null) {
            for (int i = 0; i < documentGroups.size(); i++) {
                List<PhotoEntry> entries;
                PhotoGroup group = documentGroups.get(i);
                group.setSelected(selected);
                entries = new ArrayList<>();
                // Example with selected true: a group of files sized 4, 6 and 10 adds the second
                // and third files, so two entries are added and selectedSize grows by 16.
                for (int j = 0; j < group.getItems().size(); j++) {
                    PhotoEntry entry = group.getItems().get(j);
                    // the first file of each group is kept as the original
                    if (j == 0) {
                        entry.setSelected(false);
                    } else {
                        if (selected) {
                            AppState.selectedDocuments.add(entry);
                            AppState.addSelectedSize(entry.getSize());
                        }
                        showSelectedSize();
                        entry.setSelected(selected);
                    }
                    entries.add(entry);
                }
                group.setItems(entries);
                fresh.add(group);
            }
        }

        showSelectedSize();

        recountDuplicates(null, null, 0, null);

        return fresh;
    }

    /**
     * Prepares the groups off the UI thread and shows them in onPostExecute.
     */
    class LoadDocumentsTask extends AsyncTask<String, String, String> {
        LoadDocumentsTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            // After a fresh scan the flag is cleared, the scan result is sorted in place by the
            // stored order, and execution continues to the select-all step below, so every copy
            // starts selected. An order other than the four listed leaves both lists unchanged.
            if (PreferenceUtils.isDocumentRefreshNeeded(activity)) {
                PreferenceUtils.setDocumentRefreshNeeded(activity, false);
                List<PhotoGroup> sortedGroup;
                if (PreferenceUtils.getSortOrder(activity).equalsIgnoreCase(AppState.sortSizeAscending)) {
                    sortedGroup = AppState.documentDuplicateGroups;
                    DialogHelper.sortDocumentsBySizeAsc(sortedGroup);
                    documentGroups = sortedGroup;
                    sortedGroup = AppState.documentDuplicateGroups;
                    DialogHelper.sortDocumentsBySizeAsc(sortedGroup);
                    allDocumentGroups = sortedGroup;
                } else if (PreferenceUtils.getSortOrder(activity).equalsIgnoreCase(AppState.sortSizeDescending)) {
                    sortedGroup = AppState.documentDuplicateGroups;
                    DialogHelper.sortDocumentsBySizeDesc(sortedGroup);
                    documentGroups = sortedGroup;
                    sortedGroup = AppState.documentDuplicateGroups;
                    DialogHelper.sortDocumentsBySizeDesc(sortedGroup);
                    allDocumentGroups = sortedGroup;
                } else if (PreferenceUtils.getSortOrder(activity).equalsIgnoreCase(AppState.sortNameDescending)) {
                    sortedGroup = AppState.documentDuplicateGroups;
                    DialogHelper.sortDocumentsByNameDesc(sortedGroup);
                    documentGroups = sortedGroup;
                    sortedGroup = AppState.documentDuplicateGroups;
                    DialogHelper.sortDocumentsByNameDesc(sortedGroup);
                    allDocumentGroups = sortedGroup;
                } else if (PreferenceUtils.getSortOrder(activity).equalsIgnoreCase(AppState.sortNameAscending)) {
                    sortedGroup = AppState.documentDuplicateGroups;
                    DialogHelper.sortDocumentsByNameAsc(sortedGroup);
                    documentGroups = sortedGroup;
                    sortedGroup = AppState.documentDuplicateGroups;
                    DialogHelper.sortDocumentsByNameAsc(sortedGroup);
                    allDocumentGroups = sortedGroup;
                }
            } else {
                // Without a refresh, the shown list is refiltered from allDocumentGroups. The
                // current selection is kept unless a select all is pending; in that case the flag
                // is cleared and every copy is selected.
                filterGroups();
                if (!PreferenceUtils.isSelectAllPending(activity)) {
                    groups = applyCurrentSelection();
                    showSelectedSize();
                    return null;
                }
                PreferenceUtils.setSelectAllPending(activity, false);
            }
            groups = applySelection(true);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // groups is non-null here because both paths through doInBackground assign it a new
            // list.
            if (groups.size() != 0) {
                documentList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                deleteExceptionFrame.setVisibility(View.VISIBLE);
                // The adapter gets the prepared groups, and the duplicate count is refreshed
                // before the adapter is attached.
                adapter = new DocumentGroupAdapter(activity, activity, DocumentsDuplicateActivity.this, groups, imageLoader, displayOptions);
                recountDuplicates(null, null, 0, null);
                documentList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                return;
            }
            documentList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            deleteExceptionFrame.setVisibility(View.GONE);
        }
    }

    /**
     * The one-file and many-file calls differ only in title and message. Each passes the selected
     * files, their total size, the full duplicate group list and this activity.
     */
    private void startDelete() {
        if (AppState.selectedDocuments.size() == 1) {
            new DialogHelper(appContext, activity).showDeleteDialog(AppState.singleDeleteTitle, AppState.singleDeleteMessage, null, null, null, AppState.selectedDocuments, null, AppState.selectedSize, null, null, null, AppState.documentDuplicateGroups, null, null, null, null, this, null);
        } else {
            new DialogHelper(appContext, activity).showDeleteDialog(AppState.multipleDeleteTitle, AppState.multipleDeleteMessage, null, null, null, AppState.selectedDocuments, null, AppState.selectedSize, null, null, null, AppState.documentDuplicateGroups, null, null, null, null, this, null);
        }
    }

    /**
     * The banner loads only with storage permission; without it the ad area is hidden.
     */
    private void loadAd() {
        if (PermissionChecker.hasStoragePermission(DocumentsDuplicateActivity.this)) {
            BannerAdLoader adLoader = new BannerAdLoader();
            adLoader.loadBanner(DocumentsDuplicateActivity.this, adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * With no keys, or with as many keys as found extensions, the full list is shown unfiltered.
     * Otherwise groups are collected key by key, so they follow the map's key order first and the
     * full list's order second. Example: keys {"a"} with titles "A", "b", "a" keep the first and
     * third groups.
     */
    private void filterGroups() {
        List<PhotoGroup> filtered;
        int i;
        if ((selectedKeys.size() == AppState.foundDocumentExtensions.size()) || selectedKeys.size() <= 0) {
            filtered = allDocumentGroups;
        } else {
            filtered = new ArrayList<>();
            for (Map.Entry<String, Boolean> entry : selectedKeys.entrySet()) {
                String key = entry.getKey();
                for (i = 0; i < allDocumentGroups.size(); i++) {
                    PhotoGroup group = allDocumentGroups.get(i);
                    if (group.getTitle().equalsIgnoreCase(key)) {
                        filtered.add(group);
                    }
                }
            }
            StorageUtils.logDebug("Size of: " + filtered.size());
        }
        documentGroups = filtered;
    }

    private void confirmDelete() {
        if (AppState.selectedDocuments.size() > 0) {
            // Deletion goes ahead at once below API 21 (no tree access), when there is no external SD
            // card, or when a tree URI is already saved. Otherwise tree access is requested first.
            if (Build.VERSION.SDK_INT < 21 || StorageUtils.findExternalSdCard(activity) == null || PreferenceUtils.getSdCardUri(activity) != null) {
                startDelete();
                return;
            } else {
                showSafPermissionDialog();
                return;
            }
        }
        // With nothing selected, only this toast appears.
        StorageUtils.showToast(activity, "Please select at least one documents.");
    }

    /**
     * Posts MarkedSizeUpdater to the UI thread, so it can be called from doInBackground.
     * Exceptions from posting are ignored.
     */
    @Override
    public void showSelectedSize() {
        try {
            activity.runOnUiThread(new MarkedSizeUpdater());
        } catch (Exception e) {
        }
    }

    @Override
    public void recountDuplicates(String key, String extra, int value, Object payload) {
        // The count only runs when key is null. Each group of n files counts n - 1 duplicates,
        // because the first file is the one kept. For example, groups of 3, 1 and 2 files give 2 +
        // 0 + 1 = 3.
        if (key == null && documentGroups != null) {
            int count = 0;
            for (int i = 0; i < documentGroups.size(); i++) {
                PhotoGroup group = documentGroups.get(i);
                if (group.getItems().size() > 1) {
                    count += group.getItems().size() - 1;
                }
            }
            showDuplicateCount(count);
        }
    }

    /**
     * Runs on the UI thread; a count of 3 shows "Total Duplicate File (3)".
     */
    @Override
    public void showDuplicateCount(final int count) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView countView = findViewById(R.id.dupes_found);
                    countView.setText("Total Duplicate File (" + count + ")");
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Posted to the UI thread. Examples: a stored 99990 plus 20 gives 100010, six digits, so 35sp;
     * 12345678 has eight digits, so 20sp; four digits or fewer leave the text size unchanged.
     */
    @Override
    public void addCleanedCount(final int deleted) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cleaned total is cumulative and persisted: deleted is added to the
                    // stored count and written back.
                    int cleanedCount = PreferenceUtils.getCleanedCount(activity) + deleted;
                    TextView cleanedView = activity.findViewById(R.id.photos_cleaned);
                    if (AppState.countDigits(cleanedCount) > 4 && AppState.countDigits(cleanedCount) <= 7) {
                        // Counts with more than four digits get the smaller 35sp text.
                        cleanedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
                    } else if (AppState.countDigits(cleanedCount) > 7) {
                        cleanedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                    }
                    cleanedView.setText(cleanedCount + "");
                    PreferenceUtils.setCleanedCount(activity, cleanedCount);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Shows the marked label with the total selected size formatted by AppState.formatFileSize. It
     * reads selectedSize when it runs, not when it is posted.
     */
    class MarkedSizeUpdater implements Runnable {
        MarkedSizeUpdater() {
        }

        @Override
        public void run() {
            TextView markedView = findViewById(R.id.marked);
            markedView.setVisibility(View.VISIBLE);
            markedView.setText(" (Size : " + AppState.formatFileSize(AppState.selectedSize) + ")");
        }
    }


    /**
     * The picked folder's name is checked with isLastSegmentMatch. On a match the tree URI is
     * stored with setSdCardUri, which confirmDelete checks through getSdCardUri, and deletion
     * starts. Otherwise the picker reopens, and this repeats until a matching folder is picked or
     * the picker is cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        // A cancelled picker does nothing.
        if (requestCode == AppState.safRequestCode && resultCode == RESULT_OK) {
            final Uri uriResult = intentData.getData();
            String treeName = DocumentFile.fromTreeUri(activity, uriResult).getName();
            if (StorageUtils.isLastSegmentMatch(activity, treeName)) {
                PreferenceUtils.setSdCardUri(activity, String.valueOf(intentData.getData()));
                startDelete();
            } else {
                Toast.makeText(activity, "Please select parent external storage dir", Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), AppState.safRequestCode);
            }
        }
    }

    /**
     * Finishes the activity directly, without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Dispatches on view id: back, the popup menu, or delete.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backpress_Document: {
                onBackPressed();
            }
            break;
            case R.id.btn_popup_document: {
                PopupMenu popup = new PopupMenu(this, popupButton);
                popup.getMenuInflater().inflate(R.menu.settings, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_home:
                                Intent intent = new Intent(activity, WorkActivity.class);
                                // The home screen is brought up with the activities above it
                                // cleared.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                                activity.finish();
                                break;

                            // Clears the scan results and the key filter before the scanning
                            // activity starts, then finishes this one.
                            case R.id.action_rescan:
                                AppState.clearScanResults();
                                selectedKeys.clear();
                                intent = new Intent(activity, DocumentScaninngActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                                activity.finish();
                                break;

                            // Both selection items rebuild the list through reloadList; other
                            // items are reported as unhandled.
                            case R.id.action_selectall:
                                reloadList(true);
                                break;

                            case R.id.action_deselectall:
                                reloadList(false);
                                break;

                            default:
                                return false;
                        }
                        return true;
                    }
                });
                popup.show();
                break;
            }
            case R.id.delete: {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                confirmDelete();
                break;
            }
        }
    }

    /**
     * The image loader is set up before the adapter is created. bindViews comes before
     * setupLayoutManager, and loading starts last because onPostExecute touches the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_documents);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appContext = getApplicationContext();
        activity = this;
        AppState.initImageLoader(imageLoader, this);
        bindViews();
        setupLayoutManager();
        startLoading();
    }

    /**
     * Saves the first visible row and its top offset from the list's top padding; for example, a
     * row at top 40 with padding 16 saves offset 24. On an empty list the position is
     * RecyclerView.NO_POSITION, which is -1, so onResume restores nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        savedScrollPosition = layoutManager.findFirstVisibleItemPosition();
        View firstView = documentList.getChildAt(0);
        savedScrollOffset = firstView != null ? firstView.getTop() - documentList.getPaddingTop() : 0;
    }

    /**
     * Scrolls back to the saved row and offset when a position was saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (savedScrollPosition != -1) {
            layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset);
        }
    }
}
