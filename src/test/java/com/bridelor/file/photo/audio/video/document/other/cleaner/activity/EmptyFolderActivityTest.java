/*
 * Checks that the empty folder screen lists folders under external storage that have no entries
 * and deletes them. It also checks that a storage root which cannot be listed ends the scan with
 * the empty state shown. The scan's result reaches the screen later through the main looper, so
 * both tests wait for the adapter or the empty view before asserting.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport;
import com.bridelor.file.photo.audio.video.document.other.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EmptyFolderActivityTest {

    @Test
    public void listsEmptyFoldersAndDeletesThem() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File emptyA = new File(root, "Music/emptyA");
        File emptyB = new File(root, "Docs/sub/emptyB");
        File full = new File(root, "Docs/full");
        // Docs/sub holds only the empty folder emptyB, so it is not empty itself. The expected
        // count of 2 shows that only folders with no entries at all are listed, not folders
        // holding empty ones.
        assertTrue(emptyA.mkdirs() && emptyB.mkdirs() && full.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(full, "keep.txt"))) {
            out.write(1);
        }

        ActivityController<EmptyFolderActivity> controller =
                Robolectric.buildActivity(EmptyFolderActivity.class).setup();
        EmptyFolderActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_cleaner);
        // Polls up to 200 times at 10 ms, about two seconds, until the scan sets the adapter. Each
        // idle delivers any posted result to the list.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(activity.emptyFolders.contains(emptyA.getPath()));
        assertTrue(activity.emptyFolders.contains(emptyB.getPath()));

        activity.findViewById(R.id.delete).performClick();
        // Idling with a two-second bound lets the delete work and its view update finish before
        // the files are checked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(emptyA.exists());
        assertFalse(emptyB.exists());
        assertTrue(new File(full, "keep.txt").exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_duplicate).getVisibility());
        assertEquals(Looper.getMainLooper(), Looper.myLooper());
    }

    @Test
    public void anUnreadableStorageRootEndsTheScan() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Swaps the root directory for a plain file of the same name, so listing it returns null
        // and the scan must finish with no folders.
        assertTrue(root.delete() && root.createNewFile());
        EmptyFolderActivity activity = Robolectric.buildActivity(EmptyFolderActivity.class).setup().get();
        View none = activity.findViewById(R.id.ll_no_duplicate);
        JobSupport.waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertTrue(activity.emptyFolders.isEmpty());
    }
}
