/*
 * Checks each results screen's popup menu and its empty state for the five duplicate types.
 * checkMenu scans two equal files from home and walks through deselect all, select all, rescan and
 * home, reading the shared selected size in AppState after each. checkNoDuplicates clears files
 * from storage's top-level folders, writes two different files of a second extension and follows
 * the intents from home to results by hand. MenuClicks reaches the popup's menu through the window
 * manager's root views, since the popup is its own window.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.grantStorage;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.nextStartedActivity;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.scanFromHome;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.waitUntil;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuAdapter;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Each results screen's menu: deselect all, select all, rescan and home; and a storage with no
 * duplicates shows the "no duplicate" state.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsScreenTest {

    private static <T extends Activity> void checkMenu(String extension, int button, Class<? extends Activity> scanScreen,
                                                       Class<T> resultsScreen, int listId, int popupButton) throws Exception {
        grantStorage();
        long size = write("Download/a." + extension, "same").length();
        write("DCIM/b." + extension, "same");
        T screen = scanFromHome(button, scanScreen, resultsScreen, listId);
        // One of the two equal files starts ticked, so the selected size is one file's length.
        assertEquals(size, AppState.selectedSize);

        MenuClicks clicks = new MenuClicks(screen, popupButton);
        clicks.choose(R.id.action_deselectall);
        assertEquals(0, AppState.selectedSize);
        clicks.choose(R.id.action_selectall);
        // Select all brings back one file's size, not two, so it leaves one file of the group
        // unticked.
        assertEquals(size, AppState.selectedSize);
        clicks.choose(R.id.action_rescan);
        Intent rescan = nextStartedActivity(scanScreen);
        // Rescan starts the scanning screen as a new task, clears the selection and finishes this
        // screen.
        assertTrue((rescan.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(AppState.selectedSize == 0 && screen.isFinishing());

        // The screen is rebuilt without an intent so that home is checked on a fresh instance,
        // since the first one is finishing.
        T again = Robolectric.buildActivity(resultsScreen).setup().get();
        new MenuClicks(again, popupButton).choose(R.id.action_home);
        nextStartedActivity(WorkActivity.class);
    }

    private static void checkNoDuplicates(String extension, int button, Class<? extends Activity> scanScreen,
                                          Class<? extends Activity> resultsScreen) throws Exception {
        grantStorage();
        // Removes the files left in each top-level folder, such as the equal pair checkMenu wrote
        // earlier in the same test, so only the two different files below are scanned.
        for (File dir : Environment.getExternalStorageDirectory().listFiles()) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
        write("Download/a." + extension, "one");
        write("DCIM/b." + extension, "two");
        WorkActivity home = Robolectric.buildActivity(WorkActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.findViewById(button).performClick();
        // Each screen is built from the intent its predecessor started, because Robolectric does
        // not launch started activities by itself.
        Robolectric.buildActivity(scanScreen, nextStartedActivity(scanScreen)).setup();
        Activity results = Robolectric.buildActivity(resultsScreen, nextStartedActivity(resultsScreen)).setup().get();
        View empty = results.findViewById(R.id.ll_no_duplicate);
        // The results screen shows its empty state only after loading, so the test waits for that
        // view to become visible.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** Opens a screen's popup menu and picks an item, as a tap does. */
    private static final class MenuClicks {
        private final Activity screen;
        private final int popupButton;

        MenuClicks(Activity screen, int popupButton) {
            this.screen = screen;
            this.popupButton = popupButton;
        }

        /**
         * Opens the popup, finds the menu shown in any window and performs the item's action with
         * flags 0. It idles afterwards so the action's effects are in place.
         */
        void choose(int item) throws Exception {
            screen.findViewById(popupButton).performClick();
            ShadowLooper.idleMainLooper();
            // WindowManagerGlobal keeps every attached root view in its private mViews list.
            // Reading that list by reflection reaches the popup window, which is not under the
            // activity's own views.
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> roots = (List<?>) views.get(WindowManagerGlobal.getInstance());
            MenuAdapter shown = null;
            for (Object root : roots) {
                MenuAdapter found = findMenu((View) root);
                // Keeps the last match among the roots, so when several windows hold a menu list,
                // the one latest in the list wins.
                shown = found != null ? found : shown;
            }
            shown.getAdapterMenu().performIdentifierAction(item, 0);
            ShadowLooper.idleMainLooper();
        }

        /**
         * A depth-first search that returns the first ListView backed by a MenuAdapter, or null
         * when the tree holds none.
         */
        private static MenuAdapter findMenu(View view) {
            if (view instanceof ListView && ((ListView) view).getAdapter() instanceof MenuAdapter) {
                return (MenuAdapter) ((ListView) view).getAdapter();
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    MenuAdapter found = findMenu(((ViewGroup) view).getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }

    @Test
    public void images() throws Exception {
        checkMenu("jpg", R.id.btn_image, ImageScanningActivity.class, ImageDuplicateActivity.class, R.id.recycler_view_images, R.id.btn_popup_image);
        // The empty case uses a second extension, so two extensions of each type are covered.
        checkNoDuplicates("png", R.id.btn_image, ImageScanningActivity.class, ImageDuplicateActivity.class);
    }

    @Test
    public void videos() throws Exception {
        checkMenu("mp4", R.id.btn_video, VideoScanningActivity.class, VideosDuplicateActivity.class, R.id.recycler_view_videos, R.id.btn_popup_video);
        checkNoDuplicates("3gp", R.id.btn_video, VideoScanningActivity.class, VideosDuplicateActivity.class);
    }

    @Test
    public void audios() throws Exception {
        checkMenu("mp3", R.id.btn_audio, AudioScaninngActivity.class, AudiosDuplicateActivity.class, R.id.recycler_view_audios, R.id.btn_popup_audio);
        checkNoDuplicates("wav", R.id.btn_audio, AudioScaninngActivity.class, AudiosDuplicateActivity.class);
    }

    @Test
    public void documents() throws Exception {
        checkMenu("pdf", R.id.btn_document, DocumentScaninngActivity.class, DocumentsDuplicateActivity.class, R.id.recycler_view_document, R.id.btn_popup_document);
        checkNoDuplicates("txt", R.id.btn_document, DocumentScaninngActivity.class, DocumentsDuplicateActivity.class);
    }

    @Test
    public void otherFiles() throws Exception {
        checkMenu("zip", R.id.btn_other, OtherScaninngActivity.class, OthersDuplicateActivity.class, R.id.recycler_view_others, R.id.btn_popup_other);
        checkNoDuplicates("apk", R.id.btn_other, OtherScaninngActivity.class, OthersDuplicateActivity.class);
    }
}
