/*
 * Drives the preview screens of the five duplicate types. A scan from home finds one group of two
 * equal files, and a tap on the group's second file opens the type's preview from the started
 * intent. The preview is then checked, confirmed for delete and followed back to a rebuilt results
 * screen. The grid cell check adds two photo and video rules: a reused cell view shows its own
 * item's tick, and the preview opens even when a cached ad refuses to show. The types differ only
 * in the screens and ids passed to the shared helpers.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.grantStorage;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.nextStartedActivity;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.scanFromHome;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.text;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.waitUntil;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.RefusedAd;
import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Tapping a file on a results screen opens its preview with the file's details; the preview's
 * delete asks, deletes that one file and shows the single memory regained dialog, whose OK opens
 * the type's results screen without it.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewDeleteTest {

    private static <T extends Activity> void previewAndDelete(String extension, int button, Class<? extends Activity> scanScreen,
                                                              Class<T> resultsScreen, int listId, int filesId, int fileView,
                                                              Class<? extends Activity> previewScreen) throws Exception {
        grantStorage();
        File first = write("Download/first." + extension, "same content");
        File second = write("DCIM/second." + extension, "same content");
        T results = scanFromHome(button, scanScreen, resultsScreen, listId);
        // Idles between lookups so the list and then the nested file view lay out their children.
        // getChildAt sees only laid-out children, and index 1 is the second file of the first
        // group.
        RecyclerView list = results.findViewById(listId);
        ShadowLooper.idleMainLooper();
        ViewGroup files = list.getChildAt(0).findViewById(filesId);
        ShadowLooper.idleMainLooper();
        files.getChildAt(1).findViewById(fileView).performClick();

        // The click only starts an intent, so the preview is built here from that intent to run
        // its setup.
        Activity preview = Robolectric.buildActivity(previewScreen, nextStartedActivity(previewScreen)).setup().get();
        String shownPath = text(preview, R.id.path);
        File shown = new File(shownPath);
        // Which file sits second in the group is not fixed, so the path may be either one, and
        // every later check uses the file the preview shows.
        assertTrue(shownPath.equals(first.getPath()) || shownPath.equals(second.getPath()));
        assertEquals(shown.getName(), text(preview, R.id.fileName));
        assertEquals(AppState.formatFileSize(shown.length()), text(preview, R.id.fileSize));
        assertTrue(text(preview, R.id.fileType).contains(extension));
        assertFalse(text(preview, R.id.modifiedDate).isEmpty());

        preview.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog deleted = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) deleted.findViewById(R.id.duplicatesfoundafter)).getText().toString().endsWith(": 1"));
        assertFalse(shown.exists());
        assertTrue(first.exists() || second.exists());

        // OK closes the preview and opens a fresh results screen of the type, without that file.
        deleted.findViewById(R.id.dialogButtonAccept).performClick();
        Intent next = nextStartedActivity(resultsScreen);
        // The flags must be exactly clear-top, with no other flag added.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        T after = Robolectric.buildActivity(resultsScreen, next).setup().get();
        RecyclerView afterList = after.findViewById(listId);
        // The rebuilt screen fills its list after loading, so the test waits for the adapter
        // before reading rows.
        waitUntil(() -> afterList.getAdapter() != null);
        ShadowLooper.idleMainLooper();
        ViewGroup left = afterList.getChildAt(0).findViewById(filesId);
        ShadowLooper.idleMainLooper();
        // The first row now holds the one remaining file, and the marked label shows a zero size
        // because nothing is ticked.
        assertEquals(1, left.getChildCount());
        assertTrue(text(after, R.id.marked).endsWith(AppState.formatFileSize(0) + ")"));
        assertTrue(first.exists() || second.exists());
    }

    /** A photo or video cell: a recycled cell shows its own file's tick; a cached ad that fails to show still opens the preview. */
    private static void gridCell(String extension, int button, Class<? extends Activity> scanScreen, Class<? extends Activity> resultsScreen,
                                 int listId, int checkBox, int fileView, Class<? extends Activity> previewScreen) throws Exception {
        grantStorage();
        write("Download/first." + extension, "same content");
        write("DCIM/second." + extension, "same content");
        RecyclerView list = scanFromHome(button, scanScreen, resultsScreen, listId).findViewById(listId);
        ShadowLooper.idleMainLooper();
        GridView grid = list.getChildAt(0).findViewById(R.id.gv_images);
        BaseAdapter cells = (BaseAdapter) grid.getAdapter();
        // A view made for position 0 is handed back as the reusable view for position 1. Position
        // 1's checkbox must still read checked after that reuse.
        View recycled = cells.getView(0, null, grid);
        assertTrue(((CheckBox) cells.getView(1, recycled, grid).findViewById(checkBox)).isChecked());

        // The ad is cached in the grid's adapter before the tap and refused only after it, yet the
        // preview must still be the next started screen.
        RefusedAd ad = RefusedAd.cachedIn(cells);
        grid.getChildAt(1).findViewById(fileView).performClick();
        ad.refuse();
        nextStartedActivity(previewScreen);
    }

    @Test
    public void photoAndVideoCells() throws Exception {
        gridCell("jpg", R.id.btn_image, ImageScanningActivity.class, ImageDuplicateActivity.class, R.id.recycler_view_images,
                R.id.individualcheckbox, R.id.img_duplicate_image, PhotosPreviewActivity.class);
        // Video rows use the same gv_images grid id as photos, with their own checkbox and file
        // view ids.
        gridCell("mp4", R.id.btn_video, VideoScanningActivity.class, VideosDuplicateActivity.class, R.id.recycler_view_videos,
                R.id.checkbox_video, R.id.duplicate_video, VideoPreviewActivity.class);
    }

    @Test
    public void images() throws Exception {
        previewAndDelete("jpg", R.id.btn_image, ImageScanningActivity.class, ImageDuplicateActivity.class, R.id.recycler_view_images,
                R.id.gv_images, R.id.img_duplicate_image, PhotosPreviewActivity.class);
    }

    @Test
    public void videos() throws Exception {
        previewAndDelete("mp4", R.id.btn_video, VideoScanningActivity.class, VideosDuplicateActivity.class, R.id.recycler_view_videos,
                R.id.gv_images, R.id.duplicate_video, VideoPreviewActivity.class);
    }

    @Test
    public void audios() throws Exception {
        // Audio, document and other rows list files in a nested view rather than a grid, but the
        // file view is tapped the same way.
        previewAndDelete("mp3", R.id.btn_audio, AudioScaninngActivity.class, AudiosDuplicateActivity.class, R.id.recycler_view_audios,
                R.id.rv_audios, R.id.iv_file_icon, AudioPreviewActivity.class);
    }

    @Test
    public void documents() throws Exception {
        previewAndDelete("pdf", R.id.btn_document, DocumentScaninngActivity.class, DocumentsDuplicateActivity.class, R.id.recycler_view_document,
                R.id.rv_documents, R.id.iv_file_icon, DocumentPreviewActivity.class);
    }

    @Test
    public void otherFiles() throws Exception {
        previewAndDelete("zip", R.id.btn_other, OtherScaninngActivity.class, OthersDuplicateActivity.class, R.id.recycler_view_others,
                R.id.rv_others, R.id.iv_file_icon, OthersPreviewActivity.class);
    }
}
