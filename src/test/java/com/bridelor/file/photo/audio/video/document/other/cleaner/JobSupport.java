/*
 * Static helpers for Robolectric tests that drive whole jobs. They grant storage permission, write
 * files under the emulated external storage, and poll the main looper while background work runs.
 * scanFromHome builds the home screen, taps a scan button, then builds each activity the app
 * starts in turn, since Robolectric records started intents without launching them. deleteSelected
 * goes through the confirm dialog and the memory regained dialog. RefusedAd takes the place of a
 * holder's cached interstitial so a test can make it fail to show when it chooses.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.WorkActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the job tests share: files on the device's storage, and waiting for the app's work. */
public final class JobSupport {
    private JobSupport() {
    }

    public static Application grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return app;
    }

    public static File write(String path, String content) throws Exception {
        // Paths are relative to the emulated external storage root. Parent folders are created, so
        // a nested path such as "DCIM/a.jpg" works.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Runs the main looper, while background work goes on, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up quietly after about ten seconds, 1000 tries at 10 ms. Callers assert
        // afterwards, so a timeout shows as a failed assertion, not as an exception here.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    public static Intent nextStartedActivity(Class<? extends Activity> expected) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        // Each poll takes one started intent off the queue, so intents for other activities are
        // thrown away while waiting for the expected one.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && expected.getName().equals(next[0].getComponent().getClassName()));
        assertNotNull(next[0]);
        return next[0];
    }

    /**
     * From the home screen as the start reaches it: taps a scan button, runs the scan screen it
     * opens, and returns the results screen the scan opens, once its list is shown.
     */
    public static <T extends Activity> T scanFromHome(int button, Class<? extends Activity> scanScreen, Class<T> resultsScreen,
                                                      int listId) throws InterruptedException {
        WorkActivity home = Robolectric.buildActivity(WorkActivity.class).setup().get();
        // Moves the clock two seconds past setup before the tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.findViewById(button).performClick();
        // The scan screen is built from the intent the tap recorded, since Robolectric does not
        // launch it.
        Robolectric.buildActivity(scanScreen, nextStartedActivity(scanScreen)).setup();
        T results = Robolectric.buildActivity(resultsScreen, nextStartedActivity(resultsScreen)).setup().get();
        RecyclerView list = results.findViewById(listId);
        // An adapter attached to the list is taken as the sign that the results are shown.
        waitUntil(() -> list.getAdapter() != null);
        return results;
    }

    /** Taps delete, confirms, and returns the text of the memory regained dialog, closed with OK. */
    public static String deleteSelected(Activity results) throws InterruptedException {
        results.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The regained dialog is known by its cleaned_memory view. Until then the latest dialog
        // may still be the confirm one, whose findViewById gives null.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cleaned_memory) != null);
        Dialog regained = ShadowDialog.getLatestDialog();
        String freed = ((TextView) regained.findViewById(R.id.cleaned_memory)).getText().toString();
        regained.findViewById(R.id.dialogButtonok).performClick();
        // Runs the dismissal on the looper before checking that the dialog is gone.
        ShadowLooper.idleMainLooper();
        assertFalse(regained.isShowing());
        return freed;
    }

    /** An interstitial the ad server delivered that then fails to show; set in place of a holder's cached ad. */
    public static final class RefusedAd extends InterstitialAd {
        /**
         * Null until the app registers a callback; refuse throws NullPointerException before then.
         */
        private FullScreenContentCallback callback;

        public static RefusedAd cachedIn(Object holder) throws Exception {
            RefusedAd ad = new RefusedAd();
            // getDeclaredField searches only the holder's own class, so interstitialAd must be
            // declared there, not inherited.
            Field field = holder.getClass().getDeclaredField("interstitialAd");
            field.setAccessible(true);
            field.set(holder, ad);
            return ad;
        }

        @Override
        public void show(Activity activity) {
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        public void refuse() {
            // Reports error code 1 to the callback the app registered, as the ad SDK does when
            // showing fails.
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "Not shown."));
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
