/*
 * Shows the groups of duplicate "other" files found by an earlier scan, lets the user mark copies
 * and sends the marked ones to a delete dialog. onCreate binds the views and starts
 * LoadDuplicatesTask, which picks groups from AppState.otherDuplicateGroups (sorted when a refresh
 * is pending, otherwise filtered by checkedKeys) and marks which entries are selected. Selection
 * state lives in AppState.selectedOthers and AppState.selectedSize; the count and size labels are
 * redrawn from it via runOnUiThread. The delete button goes through an SD-card folder permission
 * check before DialogHelper. The list's scroll position is kept in static fields between onPause
 * and onResume.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import android.app.Activity;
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
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.OtherFileSetAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.BannerAdLoader;
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ProgressCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.MusicEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.MusicGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PermissionChecker;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OthersDuplicateActivity extends AppCompatActivity

        implements ProgressCallback, View.OnClickListener {


    /**
     * Taken from AppState and handed to every OtherFileSetAdapter this screen builds.
     */
    private final ImageLoader imageLoader = AppState.getImageLoader();
    private final DisplayImageOptions displayOptions = AppState.getDisplayOptions();
    /**
     * The groups currently shown; being static, the value outlives this activity instance within
     * the same process.
     */
    public static List<MusicGroup> selectedGroups;

    /**
     * -1 means no scroll position has been saved yet, so onResume does not scroll.
     */
    public static int savedPosition = -1;
    public static int savedOffset = -1;
    FrameLayout adContainer;
    OtherFileSetAdapter adapter;
    private ConstraintLayout deleteExceptionLayout;
    ImageView backButton;
    OthersDuplicateActivity activity;

    public static RecyclerView recyclerView = null;

    ImageView menuButton;

    private ImageView deleteButton;
    Context context;

    LinearLayoutManager layoutManager;


    List<MusicGroup> items;

    private ConstraintLayout noDuplicateLayout;

    /**
     * Group titles chosen as a filter; only the keys are read by filterGroups, not the Boolean
     * values.
     */
    public static HashMap<String, Boolean> checkedKeys = new HashMap<>();

    public static List<MusicGroup> allGroups;
    /**
     * Time of the last accepted delete tap, used to drop taps less than 1000 ms apart.
     */
    private Long lastClickTime = 0L;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragments_others);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = getApplicationContext();
        activity = this;
        // Must run before initViews, because the adapters built later use this loader.
        AppState.initImageLoader(imageLoader, this);
        initViews();
        setupLayoutManager();
        startLoading();
    }

    private void showSafPermissionDialog() {
        // Below API 21 no folder picker is offered, so only a toast is shown.
        if (Build.VERSION.SDK_INT >= 21) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(activity.getLayoutInflater().inflate(R.layout.dialog_saf_permission, null));
            builder.setCancelable(false);

            builder.setPositiveButton("Allow Permission", new AllowPermissionListener());
            builder.setNegativeButton("Cancel", new CancelPermissionListener());
            final AlertDialog dialog = builder.create();
            dialog.show();
            // The dialog buttons exist only after show(), so they are restyled here rather than on
            // the builder.
            Button allowButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            allowButton.setTextColor(ContextCompat.getColor(activity.getBaseContext(), R.color.colorPrimaryDark));
            allowButton.setAllCaps(false);
            Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setAllCaps(false);

        } else {
            Toast.makeText(context, "Your Device Version is not recognize", Toast.LENGTH_SHORT).show();
        }
    }

    class AllowPermissionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (Build.VERSION.SDK_INT >= 21) {
                // Opens the system folder picker; onActivityResult checks the chosen folder under
                // the same request code.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                OthersDuplicateActivity.this.startActivityForResult(intent, AppState.safRequestCode);
            }
        }
    }

    class CancelPermissionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }


    /**
     * Rebuilds the list with every copy marked or unmarked. It also swaps in a new
     * LinearLayoutManager, and onPause reads the field, so it saves the scroll state of this new
     * manager.
     */
    private void reloadWithSelection(boolean isSelected) {
        adapter = new OtherFileSetAdapter(context, activity, this, applySelection(isSelected), imageLoader, displayOptions);
        recyclerView = findViewById(R.id.recycler_view_others);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recountDuplicates(null, null, 0, null);
    }

    private void initViews() {
        backButton = findViewById(R.id.backpress_other);
        menuButton = findViewById(R.id.btn_popup_other);
        noDuplicateLayout = findViewById(R.id.ll_no_duplicate);
        recyclerView = findViewById(R.id.recycler_view_others);

        deleteExceptionLayout = findViewById(R.id.delete_exception_frame_layout);

        adContainer = findViewById(R.id.ad_view_container);

        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        AdPreferences prefs = new AdPreferences(activity);
        if (prefs.shouldShowAd()) {
            loadAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Needs recyclerView, so it must run after initViews.
     */
    private void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void startLoading() {
        try {
            new LoadDuplicatesTask().execute("");
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebuilds selection from each group's existing flag without changing it. The first entry of
     * every group is always unmarked, so one copy is kept. For example, a marked group of three 2
     * MB files adds two entries and 4 MB to AppState.selectedSize. The global selection is reset
     * first, so totals are not counted twice.
     */
    private List<MusicGroup> reapplySelection() {
        List<MusicGroup> groups = new ArrayList<>();
        AppState.selectedOthers.clear();
        AppState.selectedSize = 0;
        if (selectedGroups != null) {
            for (int i = 0; i < selectedGroups.size(); i++) {
                MusicGroup group = selectedGroups.get(i);
                // Writes back the group's own flag, so the group keeps whatever state it already
                // had.
                group.setSelected(group.isSelected());

                List<MusicEntry> entries = new ArrayList<>();

                for (int j = 0; j < group.getItems().size(); j++) {
                    MusicEntry entry = group.getItems().get(j);
                    if (j == 0) {
                        entry.setSelected(false);
                    } else {

                        if (group.isSelected()) {
                            AppState.selectedOthers.add(entry);

                            AppState.addSelectedSize(entry.getSize());
                        }
                        // Called for every entry after the first, so the size label is redrawn on
                        // each step.
                        showSelectedSize();
                        entry.setSelected(group.isSelected());
                    }
                    entries.add(entry);
                }
                group.setItems(entries);
                groups.add(group);
            }
        }
        showSelectedSize();
        recountDuplicates(null, null, 0, null);
        return groups;
    }


    /**
     * Same walk as reapplySelection, except that every group and every non-first entry is forced
     * to the given state. With checked false the selection stays empty and the size drops to zero.
     */
    private List<MusicGroup> applySelection(boolean checked) {
        List<MusicGroup> groups = new ArrayList<>();
        AppState.selectedOthers.clear();
        AppState.selectedSize = 0;
        if (selectedGroups != null) {
            for (int i = 0; i < selectedGroups.size(); i++) {
                MusicGroup group = selectedGroups.get(i);
                group.setSelected(checked);

                List<MusicEntry> entries = new ArrayList<>();

                for (int j = 0; j < group.getItems().size(); j++) {
                    MusicEntry entry = group.getItems().get(j);
                    if (j == 0) {
                        entry.setSelected(false);
                    } else {

                        if (checked) {
                            AppState.selectedOthers.add(entry);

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
        recountDuplicates(null, null, 0, null);
        return groups;
    }

    /**
     * The title and message depend only on whether exactly one file is marked; the delete data and
     * this callback are the same in both calls.
     */
    private void startDelete() {
        if (AppState.selectedOthers.size() == 1) {
            new DialogHelper(context, activity).showDeleteDialog(AppState.singleDeleteTitle, AppState.singleDeleteMessage, null, null, null, null, AppState.selectedOthers, AppState.selectedSize, null, null, null, null, AppState.otherDuplicateGroups, null, null, null, null, this);
        } else {
            new DialogHelper(context, activity).showDeleteDialog(AppState.multipleDeleteTitle, AppState.multipleDeleteMessage, null, null, null, null, AppState.selectedOthers, AppState.selectedSize, null, null, null, null, AppState.otherDuplicateGroups, null, null, null, null, this);
        }
    }

    private void loadAd() {
        // The banner is loaded only when storage permission is granted; otherwise its container is
        // hidden.
        if (PermissionChecker.hasStoragePermission(this)) {
            new BannerAdLoader().loadBanner(this, adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps all groups unless some, but not all, found extensions are checked. For example, with
     * three extensions found and checkedKeys holding only "pdf", only groups titled "pdf" in any
     * case are kept. Groups are added key by key, so their order follows HashMap iteration, not
     * allGroups.
     */
    private void filterGroups() {
        List<MusicGroup> list = allGroups;
        if (checkedKeys.size() != AppState.foundOtherExtensions.size() && checkedKeys.size() > 0) {
            list = new ArrayList<>();
            for (Map.Entry<String, Boolean> entry : checkedKeys.entrySet()) {
                String key = entry.getKey();
                for (int i = 0; i < allGroups.size(); i++) {
                    MusicGroup group = allGroups.get(i);
                    if (group.getTitle().equalsIgnoreCase(key)) {
                        list.add(group);
                    }
                }
            }
        }
        selectedGroups = list;
    }

    @Override
    public void addCleanedCount(final int deleted) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int cleanedCount = PreferenceUtils.getCleanedCount(context) + deleted;
                    TextView cleanedView = activity.findViewById(R.id.photos_cleaned);
                    // Shrinks the text for long totals: 12345 has five digits and gets 35sp, more
                    // than seven digits gets 20sp, and four digits or fewer keep the layout size.
                    if (AppState.countDigits(cleanedCount) > 4 && AppState.countDigits(cleanedCount) <= 7) {
                        cleanedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
                    } else if (AppState.countDigits(cleanedCount) > 7) {
                        cleanedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                    }
                    cleanedView.setText("" + cleanedCount);
                    PreferenceUtils.setCleanedCount(context, cleanedCount);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void recountDuplicates(String key, String extra, int value, Object payload) {
        if (key == null && selectedGroups != null) {
            int count = 0;
            for (int i = 0; i < selectedGroups.size(); i++) {
                MusicGroup musicGroup = selectedGroups.get(i);
                if (musicGroup.getItems().size() > 1) {
                    count += musicGroup.getItems().size() - 1;
                }
            }
            showDuplicateCount(count);
        }
    }

    @Override
    public void showDuplicateCount(final int count) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.dupes_found)).setText("Total Duplicate File (" + count + ")");
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void showSelectedSize() {
        try {
            activity.runOnUiThread(new DuplicateSizeLabelUpdater());
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == AppState.safRequestCode && resultCode == Activity.RESULT_OK) {
            // Only the chosen folder's name is compared. If it matches, the tree URI is saved so
            // later deletes skip the picker.
            String treeName = DocumentFile.fromTreeUri(activity, intent.getData()).getName();
            if (StorageUtils.isLastSegmentMatch(context, treeName)) {
                PreferenceUtils.setSdCardUri(context, String.valueOf(intent.getData()));
                startDelete();
                return;
            }
            // A wrong folder brings the picker up again under the same request code, so the user
            // stays in this loop until they pick a matching folder or cancel.
            Toast.makeText(context, "Please select parent external storage dir", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), AppState.safRequestCode);
        }
    }

    /**
     * Deletes at once when nothing needs SD-card access: below API 21, with no external card
     * found, or with a card URI already saved. Otherwise it asks for folder access first. An empty
     * selection only shows a toast.
     */
    private void onDeleteClicked() {
        if (AppState.selectedOthers.size() <= 0) {
            StorageUtils.showToast(context, "Please select at least one others.");
        } else if (Build.VERSION.SDK_INT < 21 || StorageUtils.findExternalSdCard(context) == null || PreferenceUtils.getSdCardUri(context) != null) {
            startDelete();
        } else {
            showSafPermissionDialog();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // The back, menu and delete views are told apart by id; clicks from any other view do
        // nothing.
        int id = view.getId();
        if (id != R.id.backpress_other) {
            if (id != R.id.btn_popup_other) {
                if (id == R.id.delete) {
                    // Taps less than a second after the last accepted one are dropped, so the
                    // delete dialog does not open twice.
                    if (SystemClock.elapsedRealtime() - this.lastClickTime >= 1000) {
                        this.lastClickTime = SystemClock.elapsedRealtime();
                        onDeleteClicked();
                    }
                }
                return;
            }
            PopupMenu popup = new PopupMenu(this, this.menuButton);
            popup.getMenuInflater().inflate(R.menu.settings, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();

                    if (itemId == R.id.action_home) {
                        // Clearing the top of the stack returns to an existing home screen instead
                        // of stacking a new one.
                        Intent intent = new Intent(activity, WorkActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                        activity.finish();
                        return true;
                    } else if (itemId == R.id.action_rescan) {
                        // Scan results and the extension filter are both cleared, so the new scan
                        // starts with nothing left over from this one.
                        AppState.clearScanResults();
                        checkedKeys.clear();
                        Intent intent = new Intent(activity, OtherScaninngActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                        activity.finish();
                        return true;
                    } else if (itemId == R.id.action_selectall) {
                        reloadWithSelection(true);
                        return true;
                    } else if (itemId == R.id.action_deselectall) {
                        reloadWithSelection(false);
                        return true;
                    }
                    return false;
                }
            });
            // Showing the popup menu
            popup.show();
        } else {
            onBackPressed();
        }
    }

    /**
     * doInBackground fills items off the UI thread, and onPostExecute binds it on the UI thread.
     */
    class LoadDuplicatesTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // A pending refresh consumes its flag and sorts the scanned groups by the saved order.
            // selectedGroups and allGroups then point at the same list object. If the saved order
            // matches none of the four, both fields keep their earlier values.
            if (PreferenceUtils.isOtherRefreshNeeded(context)) {
                PreferenceUtils.setOtherRefreshNeeded(context, false);
                if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortSizeAscending)) {
                    selectedGroups = AppState.otherDuplicateGroups;
                    DialogHelper.sortOthersBySizeAsc(selectedGroups);
                    allGroups = AppState.otherDuplicateGroups;
                    DialogHelper.sortOthersBySizeAsc(allGroups);
                } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortSizeDescending)){
                    selectedGroups = AppState.otherDuplicateGroups;
                    DialogHelper.sortOthersBySizeDesc(selectedGroups);
                    allGroups = AppState.otherDuplicateGroups;
                    DialogHelper.sortOthersBySizeDesc(allGroups);
                } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortNameAscending)){
                    selectedGroups = AppState.otherDuplicateGroups;
                    DialogHelper.sortOthersByNameAsc(selectedGroups);
                    allGroups = AppState.otherDuplicateGroups;
                    DialogHelper.sortOthersByNameAsc(allGroups);
                } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortNameDescending)){
                    selectedGroups = AppState.otherDuplicateGroups;
                    DialogHelper.sortOthersByNameDesc(selectedGroups);
                    allGroups = AppState.otherDuplicateGroups;
                    DialogHelper.sortOthersByNameDesc(allGroups);
                }
            } else {
                // Without a refresh, the filter is applied. Unless a select-all is pending, the
                // earlier marks are kept and the method returns early.
                filterGroups();
                if (!PreferenceUtils.isSelectAllPending(context)) {
                    items = reapplySelection();
                    showSelectedSize();
                    return null;
                }
                // The pending select-all is consumed here, so it falls through to mark every copy
                // once.
                PreferenceUtils.setSelectAllPending(context, false);
            }
            // Reached after a refresh or a pending select-all: every copy except each group's
            // first is marked.
            items = applySelection(true);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty result, including when no groups were ever set, shows the empty layout and
            // hides the list and the delete area.
            if (items.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noDuplicateLayout.setVisibility(View.GONE);
                deleteExceptionLayout.setVisibility(View.VISIBLE);
                adapter = new OtherFileSetAdapter(context, activity, OthersDuplicateActivity.this, items, imageLoader, displayOptions);
                recountDuplicates(null, null, 0, null);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                noDuplicateLayout.setVisibility(View.VISIBLE);
                deleteExceptionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the total size of the marked files; it reads AppState.selectedSize when it runs, not
     * when it is posted.
     */
    class DuplicateSizeLabelUpdater implements Runnable {
        DuplicateSizeLabelUpdater() {
        }

        @Override
        public void run() {
            TextView sizeLabel = findViewById(R.id.marked);
            sizeLabel.setVisibility(View.VISIBLE);
            sizeLabel.setText(" (Size :" + AppState.formatFileSize(AppState.selectedSize) + ")");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the first visible row and its pixel offset below the list's top padding, with 0
        // when no row is laid out. Being static, these values carry over to a new instance of this
        // screen.
        savedPosition = layoutManager.findFirstVisibleItemPosition();
        View view = recyclerView.getChildAt(0);
        savedOffset = (view == null) ? 0 : (view.getTop() - recyclerView.getPaddingTop());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restores the spot saved in onPause only after a position has been recorded.
        if (savedPosition != -1) {
            layoutManager.scrollToPositionWithOffset(savedPosition, savedOffset);
        }
    }
}
