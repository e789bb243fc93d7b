/*
 * Runs the five duplicate scan tasks over files written to external storage and checks the groups
 * and totals they leave in AppState and AppSettings. The AsyncTask executor is swapped for a list,
 * so background work is drained on the test thread before the main looper is idled, and every task
 * finishes before its assertions. The executor is restored after each test. The listener keeps the
 * last "Scanning" count and whether onReset arrived, which run() treats as the end of a scan.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.LogCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AppSettings;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class ScanTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Background runnables from executed tasks are captured here instead of run, until
     * runBackground drains them.
     */
    private final List<Runnable> background = new ArrayList<>();
    private boolean finished;
    private String lastCount;
    private final LogCallback listener = new LogCallback() {
        @Override
        public void onLog(String... messages) {
            // Only "Scanning" messages are read, and their count is taken from the second element.
            if (messages[0].equals("Scanning")) {
                lastCount = messages[1];
            }
        }

        @Override
        public void onReset() {
            finished = true;
        }
    };

    @Before
    public void makeFiles() throws Exception {
        // From here on, each executed AsyncTask adds its background runnable to the list instead
        // of running it on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor((Executor) background::add);
        // For each type, "one" and its copy share content and form one duplicate pair, while
        // "other" differs. That makes three files per type and fifteen in all.
        for (String type : new String[]{"jpg", "mp4", "mp3", "pdf", "zip"}) {
            write("Download/one." + type, "same " + type);
            write("DCIM/copy of one." + type, "same " + type);
            write("Download/other." + type, "different " + type);
        }
    }

    @After
    public void restoreExecutor() {
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Test
    public void eachScanFindsOneGroupOfItsTypeWithTheDuplicateSize() {
        // "same pdf" is 8 ASCII characters, so 8 UTF-8 bytes. The duplicate size counts only the
        // extra copy, so it must equal the formatted size of 8 bytes, and the count is 1.
        long copySize = "same pdf".length();
        run(new ScanTask(context, listener));
        // The document scan reports seeing three pdf files, and its one group holds the two
        // identical copies.
        assertEquals("3", lastCount);
        assertEquals(1, AppState.documentDuplicateGroups.size());
        assertEquals(2, AppState.documentDuplicateGroups.get(0).getItems().size());
        assertEquals(AppState.formatFileSize(copySize), AppSettings.getDocumentDuplicateSize());
        assertEquals(1, AppSettings.getDocumentDuplicateCount());

        run(new ImageScanTask(context, listener));
        assertEquals(1, AppState.imageDuplicateGroups.size());
        assertEquals(AppState.formatFileSize("same jpg".length()), AppSettings.getImageDuplicateSize());

        run(new StorageScanTask(context, listener));
        assertEquals(1, AppState.videoDuplicateGroups.size());
        assertEquals(AppState.formatFileSize("same mp4".length()), AppSettings.getVideoDuplicateSize());

        run(new MediaScanTask(context, listener));
        assertEquals(1, AppState.audioDuplicateGroups.size());
        assertEquals(AppState.formatFileSize("same mp3".length()), AppSettings.getAudioDuplicateSize());

        run(new OtherScanTask(context, listener));
        assertEquals(1, AppState.otherDuplicateGroups.size());
        // The single zip group is titled by its extension, with the leading dot.
        assertEquals(".zip", AppState.otherDuplicateGroups.get(0).getTitle());
        assertEquals(AppState.formatFileSize("same zip".length()), AppSettings.getOtherDuplicateSize());
    }

    @Test
    public void aSecondScanGivesTheSameGroupsAsTheFirst() {
        // A second run must replace the first run's results rather than add to them: one group,
        // tagged 1, and one duplicate.
        run(new ScanTask(context, listener));
        run(new ScanTask(context, listener));
        assertEquals(1, AppState.documentDuplicateGroups.size());
        assertEquals(1, AppState.documentDuplicateGroups.get(0).getGroupTag());
        assertEquals(1, AppSettings.getDocumentDuplicateCount());
        assertEquals(AppState.formatFileSize("same pdf".length()), AppSettings.getDocumentDuplicateSize());
    }

    @Test
    public void aDocumentWithAnUpperCaseExtensionIsFoundToo() throws Exception {
        // An upper-case .PDF with the same content joins the pair, so four files are seen and the
        // group holds three.
        write("Music/ONE.PDF", "same pdf");
        run(new ScanTask(context, listener));
        assertEquals("4", lastCount);
        assertEquals(3, AppState.documentDuplicateGroups.get(0).getItems().size());
    }

    @Test
    public void aStopDuringTheScanEndsItWithNoGroups() {
        // execute only queues the background work, so stopScan is called before any of it runs.
        // Draining afterwards must leave no groups and no onReset.
        ScanTask task = new ScanTask(context, listener);
        task.execute();
        task.stopScan();
        runBackground();
        assertTrue(AppState.documentDuplicateGroups.isEmpty());
        assertFalse(finished);
    }

    /**
     * Clears the finish flag, runs the task to its end on this thread, and fails unless onReset
     * was called.
     */
    private void run(AsyncTask<Void, String, Void> task) {
        finished = false;
        task.execute();
        runBackground();
        assertTrue(finished);
    }

    private void runBackground() {
        // Drains in order, including runnables added while draining. The main looper is then idled
        // so progress and completion callbacks are delivered.
        while (!background.isEmpty()) {
            background.remove(0).run();
        }
        ShadowLooper.idleMainLooper();
    }

    private static void write(String path, String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are created first; when they already exist, mkdirs' false result is
        // ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
