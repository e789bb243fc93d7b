/*
 * Robolectric tests of app start-up, drawn with native graphics so the screenshots hold real
 * pixels. The first test resolves the launcher intent instead of naming the splash class. It polls
 * until the splash starts WorkActivity, then checks that the five scan buttons are shown. The
 * second test counts the home screens the splash opens after setup, after a pause and resume, and
 * after each ad configuration passed to the private applyConfig. homeScreensOpened drains every
 * pending started intent, so each count covers only what happened since the previous call.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.SplashscreenActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.WorkActivity;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does, from the manifest's launcher, and follows it to the home screen;
 * a PNG of each screen it reaches is written under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherLeadsToTheHomeScreenWithItsFiveScanButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fails early if the application Robolectric built is not DuplicateApplicationClass.
        assertTrue(app instanceof DuplicateApplicationClass);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        screenshot(splash, "1-splash");

        // Billing connects, the ad configuration request fails (its host resolves nowhere), and the
        // splash moves on to the home screen.
        Intent next = null;
        // Polls up to 1000 times at 10 ms, about ten seconds. Each getNextStartedActivity call
        // takes one recorded intent off the queue.
        for (int i = 0; i < 1000 && next == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(WorkActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Robolectric only records the started intent, so the home screen is built here from that
        // intent, as the system would launch it.
        WorkActivity home = Robolectric.buildActivity(WorkActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        for (int id : new int[]{R.id.btn_image, R.id.btn_video, R.id.btn_audio, R.id.btn_document, R.id.btn_other}) {
            View button = home.findViewById(id);
            assertNotNull(button);
            assertTrue(button.isShown());
        }
        screenshot(home, "2-home");
    }

    /** Ads off: the splash opens the home screen once, and a return to it opens none. */
    @Test
    public void theSplashOpensTheHomeScreenOnceWhateverItsAdConfiguration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before the splash is built.
        app.getSharedPreferences("ads_pref", 0).edit().putBoolean("isNeedToShow", true).commit();
        ActivityController<SplashscreenActivity> splash = Robolectric.buildActivity(SplashscreenActivity.class).setup();
        assertEquals(1, homeScreensOpened(app));
        splash.pause().resume();
        // A pause and resume must not start WorkActivity a second time.
        assertEquals(0, homeScreensOpened(app));

        // The ad configuration: empty, an object missing its keys, two whole objects.
        Method apply = SplashscreenActivity.class.getDeclaredMethod("applyConfig", JSONArray.class);
        // applyConfig is private, so it is reached through reflection with setAccessible.
        apply.setAccessible(true);
        // Single quotes and unquoted keys are accepted by org.json's lenient parser.
        String whole = "{intertital:'i', native:'n', banner:'b', appOpenAd:'a'}";
        for (String config : new String[]{"[]", "[{}]", "[" + whole + "," + whole + "]"}) {
            apply.invoke(splash.get(), new JSONArray(config));
            // The config string is the assertion message, so a failure names the input that caused
            // it.
            assertEquals(config, 1, homeScreensOpened(app));
        }
    }

    private static int homeScreensOpened(Application app) {
        // Runs main-looper tasks due within the next two seconds, so delayed starts are recorded
        // before counting.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int opened = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened += WorkActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        return opened;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max keeps both sizes at least 1, because createBitmap rejects a zero width or
        // height from a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The path is relative to the test run's working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
