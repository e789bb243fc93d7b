/*
 * Runs the same selection rules on all five results screens. Each test writes three files with
 * identical content into separate storage folders and drives the app from the home screen through
 * that type's scanning screen to its results list. It then collects the first group's checkboxes
 * and clicks them in a fixed order. The helpers keep no state of their own: the selected size is
 * read from AppState.selectedSize, so each click in checkRules relies on the total left by the one
 * before it.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.grantStorage;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.scanFromHome;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * On each results screen, a group of three identical files: the kept file can't be ticked along
 * with the others, and ticking files or the whole group moves the selected size by their sizes.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionRulesTest {

    /**
     * Storage access is granted first so the scan can read the folders. The three files share the
     * content "same bytes" and so form one group. The returned length is the size of one copy,
     * which is the same for all three.
     */
    private static long groupOfThree(String extension) throws Exception {
        grantStorage();
        write("Download/a." + extension, "same bytes");
        write("DCIM/b." + extension, "same bytes");
        return write("Music/c." + extension, "same bytes").length();
    }

    /** The row views of the first group: its checkbox, then each file's checkbox. */
    private static CheckBox[] boxes(RecyclerView list, int groupBox, int filesId, int fileBox) {
        // Runs pending main-thread work so the results list has laid out its rows before the first
        // row is read.
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(0);
        ViewGroup files = row.findViewById(filesId);
        // When the file list is itself a RecyclerView, its rows need another pass of main-thread
        // work before they exist as children.
        if (files instanceof RecyclerView) {
            ShadowLooper.idleMainLooper();
        }
        // Slot 0 holds the group's checkbox and the later slots hold the file checkboxes in
        // on-screen order, so a group of three gives an array of four.
        CheckBox[] boxes = new CheckBox[files.getChildCount() + 1];
        boxes[0] = row.findViewById(groupBox);
        for (int i = 0; i < files.getChildCount(); i++) {
            boxes[i + 1] = files.getChildAt(i).findViewById(fileBox);
        }
        return boxes;
    }

    /**
     * On entry the two files after the kept one are already ticked, so the total is twice one
     * file's size. With files of 10 bytes, the total starts at 20.
     */
    private static void checkRules(CheckBox[] boxes, long size) {
        assertEquals(4, boxes.length);
        assertEquals(2 * size, AppState.selectedSize);
        // All three can't be ticked: the kept file is refused.
        boxes[1].performClick();
        assertFalse(boxes[1].isChecked());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("same group"));
        // A refused tick leaves the total unchanged, still 20 in the 10-byte example.
        assertEquals(2 * size, AppState.selectedSize);
        // Unticking one file takes its size off; the group's box ticks all but the first again,
        // and unticks them all.
        boxes[3].performClick();
        // In the 10-byte example the total goes from 20 to 10.
        assertEquals(size, AppState.selectedSize);
        // The group box is unticked while only one file is ticked, so this click ticks it again.
        // The total returns to 20 and not 30, because the kept first file stays out.
        boxes[0].performClick();
        assertTrue(boxes[0].isChecked());
        assertEquals(2 * size, AppState.selectedSize);
        // A second click on the now-ticked group box clears every file, taking the total to 0.
        boxes[0].performClick();
        assertEquals(0, AppState.selectedSize);
    }

    /**
     * Each test passes scanFromHome the home button, the scanning and results activity classes and
     * the results list id. It then passes boxes the ids of the group checkbox, the inner file list
     * and the per-file checkbox, which differ from screen to screen.
     */
    @Test
    public void images() throws Exception {
        long size = groupOfThree("jpg");
        ImageDuplicateActivity screen = scanFromHome(R.id.btn_image, ImageScanningActivity.class, ImageDuplicateActivity.class, R.id.recycler_view_images);
        checkRules(boxes(screen.findViewById(R.id.recycler_view_images), R.id.cb_grp_checkbox_photo, R.id.gv_images, R.id.individualcheckbox), size);
    }

    @Test
    public void videos() throws Exception {
        long size = groupOfThree("mp4");
        VideosDuplicateActivity screen = scanFromHome(R.id.btn_video, VideoScanningActivity.class, VideosDuplicateActivity.class, R.id.recycler_view_videos);
        // The video screen uses the same group-checkbox and file-list ids as the image screen;
        // only its per-file checkbox id differs.
        checkRules(boxes(screen.findViewById(R.id.recycler_view_videos), R.id.cb_grp_checkbox_photo, R.id.gv_images, R.id.checkbox_video), size);
    }

    @Test
    public void audios() throws Exception {
        long size = groupOfThree("mp3");
        AudiosDuplicateActivity screen = scanFromHome(R.id.btn_audio, AudioScaninngActivity.class, AudiosDuplicateActivity.class, R.id.recycler_view_audios);
        // The audio, document and other screens each have their own group checkbox and file list,
        // but they share the per-file checkbox id cb_file.
        checkRules(boxes(screen.findViewById(R.id.recycler_view_audios), R.id.cb_grp_checkbox_audio, R.id.rv_audios, R.id.cb_file), size);
    }

    @Test
    public void documents() throws Exception {
        long size = groupOfThree("pdf");
        DocumentsDuplicateActivity screen = scanFromHome(R.id.btn_document, DocumentScaninngActivity.class, DocumentsDuplicateActivity.class, R.id.recycler_view_document);
        checkRules(boxes(screen.findViewById(R.id.recycler_view_document), R.id.cb_grp_checkbox_media_document, R.id.rv_documents, R.id.cb_file), size);
    }

    @Test
    public void otherFiles() throws Exception {
        long size = groupOfThree("zip");
        OthersDuplicateActivity screen = scanFromHome(R.id.btn_other, OtherScaninngActivity.class, OthersDuplicateActivity.class, R.id.recycler_view_others);
        checkRules(boxes(screen.findViewById(R.id.recycler_view_others), R.id.cb_grp_checkbox_other, R.id.rv_others, R.id.cb_file), size);
    }
}
