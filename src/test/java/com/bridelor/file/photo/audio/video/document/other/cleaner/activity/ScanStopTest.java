/*
 * Checks that backing out of a scan stops it and that a scan whose ad is refused still moves on to
 * its results. AsyncTask work is redirected into a list the test drains by hand, so the scan
 * cannot finish before back is pressed, and the executor is restored after each test. Draining
 * runs queued tasks in order and idles the main looper after each one, so results posted by one
 * task are delivered before the next runs.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.grantStorage;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.nextStartedActivity;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;

import com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.RefusedAd;
import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Back during a scan offers to stop it; yes stops the scan and leaves with no results. A scan whose
 * preloaded ad fails to show still opens its results.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanStopTest {
    /**
     * Holds the AsyncTask runnables captured by the overridden executor. Tasks added while
     * draining also run, because the loops check for emptiness each round.
     */
    private final List<Runnable> background = new ArrayList<>();

    @After
    public void restoreExecutor() {
        // The override is static for the whole process, so without this, later tests would queue
        // their tasks here and never run them.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void stopDuringScan(Class<? extends Activity> scanScreen, String extension) throws Exception {
        Application app = grantStorage();
        write("Download/a." + extension, "same");
        write("DCIM/b." + extension, "same");
        ShadowPausedAsyncTask.overrideExecutor((Executor) background::add);
        Activity screen = Robolectric.buildActivity(scanScreen).setup().get();

        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_card_no).performClick();
        // No on the exit dialog keeps the scan screen open, while a second back followed by yes
        // finishes it.
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_card_yes).performClick();
        assertTrue(screen.isFinishing());

        while (!background.isEmpty()) {
            background.remove(0).run();
            ShadowLooper.idleMainLooper();
        }
        // Nothing is started from the application after the drained scan, so a stopped scan never
        // opens its results, and all five group lists stay empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(AppState.imageDuplicateGroups.isEmpty() && AppState.videoDuplicateGroups.isEmpty()
                && AppState.audioDuplicateGroups.isEmpty() && AppState.documentDuplicateGroups.isEmpty()
                && AppState.otherDuplicateGroups.isEmpty());
    }

    private void adRefusedAfterScan(Class<? extends Activity> scanScreen, Class<? extends Activity> resultsScreen) throws Exception {
        grantStorage();
        // The same single mp4 file serves the video, audio and document scans. The ad is cached
        // before the queued scan runs, and refusing it afterwards must still start the results
        // screen.
        write("Download/a.mp4", "same");
        ShadowPausedAsyncTask.overrideExecutor((Executor) background::add);
        RefusedAd ad = RefusedAd.cachedIn(Robolectric.buildActivity(scanScreen).setup().get());
        while (!background.isEmpty()) {
            background.remove(0).run();
            ShadowLooper.idleMainLooper();
        }
        ad.refuse();
        nextStartedActivity(resultsScreen);
    }

    @Test
    public void aPreloadedAdThatFailsToShowStillOpensTheResults() throws Exception {
        adRefusedAfterScan(VideoScanningActivity.class, VideosDuplicateActivity.class);
        adRefusedAfterScan(AudioScaninngActivity.class, AudiosDuplicateActivity.class);
        adRefusedAfterScan(DocumentScaninngActivity.class, DocumentsDuplicateActivity.class);
    }

    @Test
    public void imageScan() throws Exception {
        stopDuringScan(ImageScanningActivity.class, "jpg");
    }

    @Test
    public void videoScan() throws Exception {
        stopDuringScan(VideoScanningActivity.class, "mp4");
    }

    @Test
    public void audioScan() throws Exception {
        stopDuringScan(AudioScaninngActivity.class, "mp3");
    }

    @Test
    public void documentScan() throws Exception {
        stopDuringScan(DocumentScaninngActivity.class, "pdf");
    }

    @Test
    public void otherFilesScan() throws Exception {
        stopDuringScan(OtherScaninngActivity.class, "zip");
    }
}
