/*
 * Exercises the home activity under Robolectric: the side drawer and its menu items, the scan and
 * share buttons, the rate and exit dialogs, the remove-ads offer and the splash screen's
 * first-launch flag. Outcomes are read back from the activity starts recorded by the shadow
 * application, the latest dialog or toast, and stored preferences. Each test builds a fresh home
 * screen with home(). The drawer slides on main-looper time, so select() and the back test open
 * it, settle it, act, and settle again before checking whether it is open.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.grantStorage;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.nextStartedActivity;
import static com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.bridelor.file.photo.audio.video.document.other.cleaner.JobSupport.RefusedAd;
import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PrefsHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {
    /**
     * The shadow of this application records each activity start in order; getNextStartedActivity
     * takes them off that queue one by one.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the activity through create, start and resume, so its views, drawer and home fragment
     * exist before any click.
     */
    private WorkActivity home() {
        return Robolectric.buildActivity(WorkActivity.class).setup().get();
    }

    /** Lets the drawer's slide run to its end, frame by frame, as drawing the screen would. */
    private static void settle(WorkActivity home) {
        // Sixty steps of 16 ms give about 960 ms of main-looper time. Nothing draws the view here,
        // so computeScroll is called after each step to move the drawer's scroller on.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            home.getDrawerLayout().computeScroll();
        }
    }

    /**
     * Opens the drawer with the menu button and asserts that it is open. It then hands the menu
     * item straight to onNavigationItemSelected instead of clicking it, and asserts that the
     * drawer has closed, so the caller continues with the drawer shut.
     */
    private void select(WorkActivity home, int item) {
        home.findViewById(R.id.btn_menu).performClick();
        settle(home);
        assertTrue(home.getDrawerLayout().isDrawerOpen(8388611));
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(item));
        settle(home);
        assertFalse(home.getDrawerLayout().isDrawerOpen(8388611));
    }

    @Test
    public void cleanerOpensTheEmptyFolderScreenWithStoragePermission() throws Exception {
        grantStorage();
        WorkActivity home = home();
        select(home, R.id.Nav_Cleaner);
        nextStartedActivity(EmptyFolderActivity.class);
    }

    @Test
    public void cleanerAsksForStorageAndAPermanentDenialOffersTheAppSettings() throws Exception {
        WorkActivity home = home();
        select(home, R.id.Nav_Cleaner);
        // Storage is not granted in this test, so the cleaner item must request permissions, and
        // external-storage write access must come first.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // Answers that request with a denial for every permission asked. The activity must then
        // show a dialog titled "Permissions Required".
        home.onRequestPermissionsResult(35, asked, new int[]{-1, -1});
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permissions Required", shadowOf(dialog).getTitle().toString());
        // The dialog's negative button is the one expected to lead to the app's details page in
        // system settings.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Earlier starts are skipped until one carries the app-details settings action; reaching
        // null means none did.
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.getAction())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
    }

    @Test
    public void deviceInfoOpensAfterTheInterstitialFindsNoAd() throws Exception {
        // No ad is prepared here, yet the device-information screen must still open after the menu
        // choice.
        select(home(), R.id.Nav_Device_info);
        nextStartedActivity(DeviceInformationActivity.class);
    }

    @Test
    public void aCachedAdThatFailsToShowStillOpensDeviceInfoAndTheScan() throws Exception {
        WorkActivity home = home();
        // An ad is cached in the activity and made to fail only after the menu choice, and the
        // device-information screen must open all the same.
        RefusedAd ad = RefusedAd.cachedIn(home);
        select(home, R.id.Nav_Device_info);
        ad.refuse();
        nextStartedActivity(DeviceInformationActivity.class);

        grantStorage();
        // The scan buttons belong to the fragment in f1_container, so a second failing ad is
        // cached there before the image scan is started with storage granted.
        ad = RefusedAd.cachedIn(home.getFragmentManager().findFragmentById(R.id.f1_container));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.findViewById(R.id.btn_image).performClick();
        ad.refuse();
        nextStartedActivity(ImageScanningActivity.class);
    }

    @Test
    public void shareFromTheDrawerAndFromTheHomeScreenAndThePrivacyPolicy() throws Exception {
        WorkActivity home = home();
        select(home, R.id.nav_share);
        // The drawer's share item and the home share button must both yield the same kind of
        // chooser.
        assertSharesTheStorePage(shadowOf(app).getNextStartedActivity());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.findViewById(R.id.btn_shareApp).performClick();
        assertSharesTheStorePage(shadowOf(app).getNextStartedActivity());

        select(home, R.id.nav_privacy_policy);
        // The privacy policy opens as a plain view intent on a web address.
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://privacy-policy.example/", policy.getDataString());
    }

    /**
     * Expects a chooser that wraps a send intent. Only containment of the store page address is
     * checked, so other text may surround it.
     */
    private static void assertSharesTheStorePage(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.bridelor.file.photo.audio.video.document.other.cleaner"));
    }

    @Test
    public void rateSendsLowRatingsToFeedbackAndHighOnesToTheStore() throws Exception {
        WorkActivity home = home();
        select(home, R.id.Nav_rateApps);
        // Clicking the rating view's second child is taken as a low rating: the dialog must close
        // and a toast must appear instead of any store page.
        Dialog rating = ShadowDialog.getLatestDialog();
        ((ViewGroup) rating.findViewById(R.id.smile_rating)).getChildAt(1).performClick();
        assertFalse(rating.isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // Only a browser answers here, not a store app, so the store's web page opens.
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), a start that no activity resolves fails. Registering a
        // browser for https view intents is therefore what allows the store's web page to open.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        home = home();
        select(home, R.id.Nav_rateApps);
        rating = ShadowDialog.getLatestDialog();
        ((ViewGroup) rating.findViewById(R.id.smile_rating)).getChildAt(4).performClick();
        // The click above on the fifth child is taken as a high rating: the dialog closes and the
        // next start targets the store's web page.
        assertFalse(rating.isShowing());
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id="));

        select(home, R.id.Nav_rateApps);
        rating = ShadowDialog.getLatestDialog();
        // The dialog's own close button must dismiss it without sending any rating.
        rating.findViewById(R.id.btn_yes_exit).performClick();
        assertFalse(rating.isShowing());
    }

    @Test
    public void removeAdsPurchaseStaysUnpaid() throws Exception {
        WorkActivity home = home();
        home.findViewById(R.id.btn_remove_Ads).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the purchase prompt is accepted, this waits one second of wall-clock time for any
        // late billing result. Ads must still be due and the remove-ads button must stay visible,
        // because no payment ever completes.
        long until = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > until);
        assertTrue(new AdPreferences(home).shouldShowAd());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_remove_Ads).getVisibility());
    }

    @Test
    public void backClosesTheDrawerFirstThenOffersToExit() {
        WorkActivity home = home();
        home.findViewById(R.id.btn_menu).performClick();
        settle(home);
        assertTrue(home.getDrawerLayout().isDrawerOpen(8388611));
        // With the drawer open, back only closes it; the exit dialog appears only on the next back
        // press.
        home.onBackPressed();
        settle(home);
        assertFalse(home.getDrawerLayout().isDrawerOpen(8388611));

        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No keeps the activity running. A further back press is needed to show the dialog again
        // before Yes can finish the activity.
        exit.findViewById(R.id.exit_card_no).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_card_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theFirstLaunchSeedsTheRateFlagAndALaterOneKeepsIt() {
        // The first splash creation stores the rate-dialog flag as true. After the flag is set to
        // false by hand, a second creation must leave it false, so an existing value is not
        // overwritten.
        Robolectric.buildActivity(SplashscreenActivity.class).create();
        assertTrue(PrefsHelper.readFlag(app, PrefsHelper.rateDialogKey));
        PrefsHelper.writeFlag(app, PrefsHelper.rateDialogKey, false);
        Robolectric.buildActivity(SplashscreenActivity.class).create();
        assertFalse(PrefsHelper.readFlag(app, PrefsHelper.rateDialogKey));
    }

    @Test
    public void scanButtonsAskForStorageBeforeScanning() {
        WorkActivity home = home();
        // Storage is not granted here, so the image button must ask for write access and must not
        // start the image scanning screen. The loop must run to the end of the start queue without
        // finding that screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.findViewById(R.id.btn_image).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !ImageScanningActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(null, started);
    }
}
