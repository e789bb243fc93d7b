/*
 * Runs each duplicate type's delete job end to end from the home screen through shared helpers.
 * Every case writes two files with equal content and one that differs, scans through the type's
 * scanning screen, and checks the single group, the preselected file and what is left on disk. The
 * static selection lists and selected size in AppState are read straight after the scan. A
 * separate test marks the app's first external files directory as removable and expects delete to
 * ask for folder access before touching any file.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.deleteSelected;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.grantStorage;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.scanFromHome;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.text;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/**
 * Each duplicate type's job from the home screen: scan, review the one group found with the copy
 * ticked, delete, and the copy is gone from storage while the rest stay.
 */
@RunWith(RobolectricTestRunner.class)
public class DuplicateJobsTest {

    /**
     * The selection list is passed in because each type keeps its own static list in AppState.
     * After the scan it must hold one entry, and the selected size must equal one file's length,
     * so only one of the two equal files is ticked.
     */
    private static void scanReviewAndDelete(String extension, String folder, int button, Class<? extends Activity> scanScreen,
                                            Class<? extends Activity> resultsScreen, int listId, List<?> selection) throws Exception {
        grantStorage();
        File first = write(folder + "/first." + extension, "same content");
        File copy = write("Download/copy of first." + extension, "same content");
        File other = write(folder + "/other." + extension, "other content");
        // Read before deleting, since a file that no longer exists reports a length of zero.
        long copySize = copy.length();

        Activity results = scanFromHome(button, scanScreen, resultsScreen, listId);
        assertTrue(text(results, R.id.dupes_found).startsWith("Total Duplicate File (1)"));
        assertEquals(1, selection.size());
        assertEquals(copySize, AppState.selectedSize);

        // The expected message uses the app's own size formatter, so the check does not depend on
        // units or rounding.
        assertEquals("Memory regained: " + AppState.formatFileSize(copySize), deleteSelected(results));
        // Exactly one of the two equal files must remain, and either one may be the file removed.
        assertNotEquals(first.exists(), copy.exists());
        // The file with different content was never in a group and must survive.
        assertTrue(other.exists());
    }

    /** With a removable card and no tree access saved, delete asks for the card first. */
    private static void asksForCardAccess(String extension, int button, Class<? extends Activity> scanScreen,
                                          Class<? extends Activity> resultsScreen, int listId) throws Exception {
        grantStorage();
        write("DCIM/a." + extension, "same content");
        File copy = write("Download/b." + extension, "same content");
        Activity results = scanFromHome(button, scanScreen, resultsScreen, listId);
        results.findViewById(R.id.delete).performClick();
        // Confirms the delete dialog through its positive button, then idles the looper so queued
        // main-thread work runs before the started intents are read.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // A request for document tree access comes instead of a deletion, so the file is still on
        // disk.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(results).getNextStartedActivity().getAction());
        assertTrue(copy.exists());
    }

    @Test
    public void deleteAsksForCardAccessFirst() throws Exception {
        // grantStorage returns the application, whose first external files directory is marked
        // removable, so each following delete meets a removable volume with no tree access saved.
        ShadowEnvironment.setExternalStorageRemovable(grantStorage().getExternalFilesDirs(null)[0], true);
        asksForCardAccess("jpg", R.id.btn_image, ImageScanningActivity.class, ImageDuplicateActivity.class, R.id.recycler_view_images);
        asksForCardAccess("mp4", R.id.btn_video, VideoScanningActivity.class, VideosDuplicateActivity.class, R.id.recycler_view_videos);
        asksForCardAccess("pdf", R.id.btn_document, DocumentScaninngActivity.class, DocumentsDuplicateActivity.class, R.id.recycler_view_document);
        asksForCardAccess("zip", R.id.btn_other, OtherScaninngActivity.class, OthersDuplicateActivity.class, R.id.recycler_view_others);
    }

    @Test
    public void images() throws Exception {
        scanReviewAndDelete("jpg", "DCIM", R.id.btn_image, ImageScanningActivity.class, ImageDuplicateActivity.class,
                R.id.recycler_view_images, AppState.selectedImages);
    }

    @Test
    public void videos() throws Exception {
        scanReviewAndDelete("mp4", "Movies", R.id.btn_video, VideoScanningActivity.class, VideosDuplicateActivity.class,
                R.id.recycler_view_videos, AppState.selectedVideos);
    }

    @Test
    public void audios() throws Exception {
        scanReviewAndDelete("mp3", "Music", R.id.btn_audio, AudioScaninngActivity.class, AudiosDuplicateActivity.class,
                R.id.recycler_view_audios, AppState.selectedAudios);
    }

    @Test
    public void documents() throws Exception {
        scanReviewAndDelete("pdf", "Documents", R.id.btn_document, DocumentScaninngActivity.class, DocumentsDuplicateActivity.class,
                R.id.recycler_view_document, AppState.selectedDocuments);
    }

    @Test
    public void otherFiles() throws Exception {
        scanReviewAndDelete("zip", "Download", R.id.btn_other, OtherScaninngActivity.class, OthersDuplicateActivity.class,
                R.id.recycler_view_others, AppState.selectedOthers);
    }
}
