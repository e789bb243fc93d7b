/*
 * Hosts the app's main screen: a styled navigation drawer over a home fragment, with an optional
 * interstitial ad, a remove-ads purchase button, storage permission handling and a smiley rating
 * dialog. onCreate must build the drawer and look up the views before it registers listeners, and
 * it sets up billing and ad loading only when AdPreferences says ads should show. Drawer item
 * selections and button clicks are routed through this activity's listener callbacks. The
 * interstitial field is shared between the loader callback and the device-info menu item, which
 * shows the ad when one is ready and otherwise loads one on demand. BillingManager callbacks hide
 * the remove-ads button once ads are removed.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdError;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.InterstitialAdLoader;
import com.bridelor.file.photo.audio.video.document.other.cleaner.fragment.HomeFragment;
import com.bridelor.file.photo.audio.video.document.other.cleaner.inapp.BillingManager;
import com.bridelor.file.photo.audio.video.document.other.cleaner.inapp.InAppConstantsKt;
import com.bridelor.file.photo.audio.video.document.other.cleaner.log.AppRater;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.AdRemovalState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.ExitDialog;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PrefsHelper;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.navigation.NavigationView;
import com.hsalf.smilerating.SmileRating;
import com.infideap.drawerbehavior.AdvanceDrawerLayout;

import kotlin.text.StringsKt;


public final class WorkActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        BillingManager.BillingListener {

    /**
     * Request code passed both when the cleaner item asks for storage access and when
     * onRequestPermissionsResult asks again after a request made with code 1.
     */
    private final int permissionRequestCode;
    private final String screenName;
    private ImageView menuButton;
    private ImageView removeAdsButton;

    /**
     * Set when the cleaner screen is started and cleared in onResume, so repeated taps before this
     * activity is left start only one screen.
     */
    private boolean isCleanerLaunched;
    /**
     * Once a smiley choice has been acted on, later choices in this activity instance are ignored;
     * nothing shown here clears it.
     */
    private boolean isRatingHandled;

    private InterstitialAdLoader interstitialManager;
    /**
     * Holds the most recently loaded interstitial; it is set to null once the ad is shown or fails
     * to show, so a stale ad is not shown twice.
     */
    private InterstitialAd interstitialAd;

    private NavigationView navigationView;
    /**
     * Stops a second permissions dialog from opening while one is up; either dialog button sets it
     * back to false.
     */
    private boolean isPermissionDialogShown;
    /**
     * Same object as this, assigned in onCreate; it is null until then.
     */
    private WorkActivity activityRef;

    public AdvanceDrawerLayout drawer;

    public WorkActivity() {
        this.permissionRequestCode = 35;
        this.screenName = "activity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        this.activityRef = this;
        // Must run before setupListeners, since it assigns the navigation view and the buttons
        // that setupListeners uses.
        setupDrawerAndHome();

        if (new AdPreferences(this).shouldShowAd()) {
            BillingManager billingManager = BillingManager.Companion.getInstance();

            billingManager.initialize(this, this);
            this.interstitialManager = new InterstitialAdLoader();
            this.interstitialManager.loadInterstitial(this, new InterstitialAdLoader.InterstitialListener() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    WorkActivity.this.interstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailed() {
                }

                @Override
                public void onAdDismissed() {
                }
            });
        } else {
            // When ads are off, billing is not initialized, so the purchase callbacks never hide
            // the button; it is hidden here instead.
            hideRemoveAdsButton();
        }

        setupListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty permissions array is returned when the request was interrupted, so there is
        // nothing to judge.
        if (permissions.length == 0) {
            return;
        }

        boolean allGranted = true;
        // If grantResults is empty, allGranted stays true and nothing further happens.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (!allGranted) {
            boolean hasPermanentDenied = false;
            for (String permission : permissions) {
                // No rationale to show while the permission is still denied means the user chose
                // not to be asked again, so only the settings screen can grant it.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        hasPermanentDenied = true;
                    }
                } else if (requestCode == 1) {
                    String[] perms = new String[]{
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"
                    };
                    ActivityCompat.requestPermissions(this, perms, this.permissionRequestCode);
                    break;
                }
            }
            if (hasPermanentDenied) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialog);
                alertDialogBuilder.setTitle("Permissions Required");
                // The message is set only when neither storage permission is granted; if one of
                // them is granted, the dialog shows just its title.
                if (!(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
                    alertDialogBuilder.setMessage("Please allow permission for Storage");
                }
                alertDialogBuilder.setPositiveButton("Cancel", (dialogInterface, which) -> {
                    this.isPermissionDialogShown = false;
                }).setNegativeButton("Ok", (dialogInterface, which) -> {
                    this.isPermissionDialogShown = false;
                    Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null));
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingsIntent);
                }).setCancelable(false);
                if (!this.isPermissionDialogShown) {
                    this.isPermissionDialogShown = true;
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // A freshly created dialog is not yet showing, so this check always passes;
                    // the isPermissionDialogShown flag is what prevents duplicate dialogs.
                    if (!alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the rating flag and the cleaner guard each time the screen comes back to the
        // front, so the cleaner item can start its screen again.
        AdRemovalState.rateShown = false;
        this.isCleanerLaunched = false;
    }


    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // This local drawer shadows the field of the same name and is found by the same id.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        switch (id) {
            case R.id.Nav_Cleaner: {
                // Returns false and asks for permission when both storage permissions are missing;
                // the drawer then stays open and the cleaner screen is not started.
                if (checkStoragePermissions(this.permissionRequestCode)) {
                    if (!this.isCleanerLaunched) {
                        this.isCleanerLaunched = true;
                        startActivity(new Intent(this, EmptyFolderActivity.class));
                    }
                    drawer.closeDrawer(GravityCompat.START);
                }
                break;
            }
            case R.id.Nav_rateApps: {
                showRatingDialog();
                break;
            }
            case R.id.Nav_Device_info: {
                if (new AdPreferences(this).shouldShowAd()) {
                    // A preloaded ad is shown now; the callback set just after it opens device
                    // info once the ad is dismissed or fails to show.
                    if (this.interstitialAd != null) {
                        this.interstitialAd.show(this);
                        if (this.interstitialAd != null) {
                            this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    WorkActivity.this.startActivity(new Intent(WorkActivity.this.getActivityRef(), DeviceInformationActivity.class));
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    WorkActivity.this.interstitialAd = null;
                                    WorkActivity.this.startActivity(new Intent(WorkActivity.this.getActivityRef(), DeviceInformationActivity.class));
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    WorkActivity.this.interstitialAd = null;
                                }
                            });
                        }
                    } else {
                        // No ad is ready, so one is loaded on demand; device info opens from the
                        // listener when the load fails or the shown ad is reported dismissed. If
                        // the loader was never created, tapping this item does nothing.
                        if (this.interstitialManager != null) {
                            this.interstitialManager.loadInterstitial(this, new InterstitialAdLoader.InterstitialListener() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    interstitialAd.show(WorkActivity.this);
                                }

                                @Override
                                public void onAdFailed() {
                                    WorkActivity.this.startActivity(new Intent(WorkActivity.this.getActivityRef(), DeviceInformationActivity.class));
                                }

                                @Override
                                public void onAdDismissed() {
                                    WorkActivity.this.startActivity(new Intent(WorkActivity.this.getActivityRef(), DeviceInformationActivity.class));
                                }
                            });
                        }
                    }
                } else {
                    startActivity(new Intent(this.activityRef, DeviceInformationActivity.class));
                }
                break;
            }
            case R.id.nav_share: {
                try {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("text/plain");
                    String shareText = "\n                    " +
                            "\nDuplicate file remover is duplicate file finder and remover app that scans and deletes all types of duplicate files on your android device. Download and give us a review of Duplicate remover. Check out the Apps at: \n\n" +
                            "https://play.google.com/store/apps/details?id=com.bridelor.file.photo.audio.video.document.other.cleaner\n                    " +
                            "\n                    " +
                            "\n                    ";
                    shareIntent.putExtra("android.intent.extra.SUBJECT", "Duplicate Remover");
                    // trimIndent removes the shared leading whitespace and the blank first and
                    // last lines, so only the message and the link remain.
                    shareIntent.putExtra("android.intent.extra.TEXT", StringsKt.trimIndent(shareText));
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                    break;
                } catch (Exception e) {
                    break;
                }
            }
            case R.id.nav_privacy_policy: {
                new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse("https://privacy-policy.example/"));
                break;
            }
        }
        // Runs for every item, including ones not matched above, so the drawer always closes after
        // a selection.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu: {
                getDrawerLayout().openDrawer(GravityCompat.START);
                return;
            }
            case R.id.btn_remove_Ads: {
                // Opens the purchase prompt for the remove-ads product id; a successful purchase
                // reaches onPurchaseSuccess.
                InAppConstantsKt.showPurchaseAlert(this, "com.remove.duplicate.remove.ads", false);
                return;
            }
            default:
                return;
        }
    }

    private void setupDrawerAndHome() {
        setDrawerLayout(findViewById(R.id.drawer_layout));
        // Scrim colour 0 is fully transparent, so the content is not dimmed; a scale of 0.9
        // shrinks the content to 90 percent while the drawer is open.
        getDrawerLayout().setViewScrimColor(GravityCompat.START, 0);
        getDrawerLayout().setViewScale(GravityCompat.START, 0.9f);
        getDrawerLayout().setViewElevation(GravityCompat.START, 20.0f);
        getDrawerLayout().useCustomBehavior(GravityCompat.END);
        getDrawerLayout().setRadius(GravityCompat.START, 80.0f);
        this.navigationView = findViewById(R.id.nav_view);
        this.menuButton = findViewById(R.id.btn_menu);
        this.removeAdsButton = findViewById(R.id.btn_remove_Ads);
        HomeFragment homeFragment = new HomeFragment();
        // Uses the platform fragment manager, and the home fragment replaces whatever is in the
        // container and is added to the back stack.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.f1_container, homeFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onSkuDetailsError(String productId) {
        Toast.makeText(this, "SKU Detail not found for product id: " + productId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both purchase paths show the confirmation and hide the remove-ads button; the button is not
     * restored anywhere shown here.
     */
    @Override
    public void onPurchaseSuccess(Purchase purchase) {
        InAppConstantsKt.showRemoveAdsAlert(this);
        hideRemoveAdsButton();
    }

    @Override
    public void onAdsRemoved() {
        InAppConstantsKt.showRemoveAdsAlert(this);
        hideRemoveAdsButton();
    }

    @Override
    public void onBillingResult(BillingResult billingResult) {
    }

    @Override
    public void onBillingError() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the exit dialog appears only when the drawer is
        // already closed.
        DrawerLayout drawer = getDrawerLayout();
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        ExitDialog.show(this, "");
    }

    public AdvanceDrawerLayout getDrawerLayout() {
        return this.drawer;
    }

    public void setDrawerLayout(AdvanceDrawerLayout advanceDrawerLayout) {
        this.drawer = advanceDrawerLayout;
    }

    private final void setupListeners() {
        this.navigationView.setNavigationItemSelectedListener(this);
        this.menuButton.setOnClickListener(this);
        this.removeAdsButton.setOnClickListener(this);
    }

    private final void hideRemoveAdsButton() {
        this.removeAdsButton.setVisibility(View.GONE);
    }

    /**
     * Returns true when at least one of the two storage permissions is granted. For example, with
     * write denied and read granted, the inner check fails and true is returned without asking.
     * Only when both are denied are both requested under the given code, and false is returned.
     */
    private final boolean checkStoragePermissions(int requestCode) {
        if (ContextCompat.checkSelfPermission(this.activityRef, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this.activityRef, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                String[] permissionsArray = new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                };
                ActivityCompat.requestPermissions(this.activityRef, permissionsArray, requestCode);
                return false;
            }
        }
        return true;
    }

    public final WorkActivity getActivityRef() {
        return this.activityRef;
    }

    /**
     * Builds an untitled dialog with a transparent window background that cannot be dismissed by
     * back or by an outside touch, so the exit button or a smiley choice is the only way out.
     */
    public void showRatingDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rating_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        SmileRating smileRating = dialog.findViewById(R.id.smile_rating);
        Button yesExitButton = dialog.findViewById(R.id.btn_yes_exit);
        yesExitButton.setVisibility(View.VISIBLE);
        // Closing by the button marks the rating as shown for this visit; onResume clears that
        // mark again.
        yesExitButton.setOnClickListener(v -> {
            dialog.dismiss();
            AdRemovalState.rateShown = true;
        });
        smileRating.setOnSmileySelectionListener((rating, fromUser) -> {
            if (this.isRatingHandled) {
                return;
            }
            // Choices 0 to 2 dismiss the dialog and open feedback; 3 and 4 go to rateApp. Any
            // other value returns early, so isRatingHandled stays false and another choice can
            // still be acted on.
            switch (rating) {
                case 0:
                case 1:
                case 2:
                    dialog.dismiss();
                    AppRater.showFeedback(this.getActivityRef());
                    break;
                case 3:
                case 4:
                    //rate now
                    rateApp(dialog);
                    break;
                default:
                    return;
            }
            this.isRatingHandled = true;
        });
        dialog.show();
    }

    /**
     * Dismisses the dialog, sets the in-memory ads-removed flag and stores true under the
     * "BOOLEAN" preference key before opening this package's store listing. The market scheme is
     * tried first, and if no app can handle it, the same listing is opened as a web page.
     */
    private void rateApp(Dialog dialog) {
        dialog.dismiss();

        Context applicationContext = getApplicationContext();
        AdRemovalState.adsRemoved = true;
        PrefsHelper.writeBoolean(applicationContext, "BOOLEAN", true);
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
