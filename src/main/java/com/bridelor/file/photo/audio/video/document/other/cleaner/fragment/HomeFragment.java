/*
 * Runs the home screen: five scan buttons and a share button, each tap passing a one-second
 * debounce before anything happens. Image, video and audio taps then pass a storage-permission
 * check and, when AdPreferences allows ads, an interstitial before the matching scan activity
 * opens. Document and other taps open their scan directly. onViewCreated binds the views and the
 * listener, and onResume loads a banner and preloads an interstitial into interstitialAd, which
 * showAdThenStart uses up. Permission results come back to onRequestPermissionsResult, which may
 * re-request or show a settings dialog guarded by dialogShown.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.fragment;

import com.google.android.gms.ads.AdError;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.AudioScaninngActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.DocumentScaninngActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.ImageScanningActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.OtherScaninngActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.VideoScanningActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.BannerAdLoader;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.InterstitialAdLoader;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PermissionChecker;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.FullScreenContentCallback;

public class HomeFragment extends Fragment implements View.OnClickListener {
    ImageView imageButton, videoButton, audioButton, documentButton, otherButton;
    ImageView shareAppButton;

    /**
     * Host activity, captured in bindViews; it is null until onViewCreated has run and is the
     * context for permission checks, intents and ad preferences.
     */
    Activity activity;
    FrameLayout adContainer;


    /**
     * Interstitial preloaded by onResume; set back to null once shown or after it fails to show,
     * so the next tap loads a fresh one instead of reusing it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created in onResume only when AdPreferences allows ads; showAdThenStart's load-on-demand
     * branch calls it.
     */
    private InterstitialAdLoader adLoader;
    /**
     * True while the permissions dialog is up; each of its two buttons clears it.
     */
    private boolean dialogShown = false;
    /**
     * Time of the last accepted tap on the elapsedRealtime clock, shared by all six buttons, so a
     * tap on any button within 1000 ms of the previous accepted tap is dropped; starting at 0 lets
     * the first tap through.
     */
    private Long lastClickTime = 0L;


    /**
     * Returns true when the caller may proceed; otherwise it fires the system request with the
     * given code and returns false, and the answer arrives later in onRequestPermissionsResult.
     * The request goes out only when write and read are both ungranted; if either is granted the
     * method returns true.
     */
    private boolean requestStoragePermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };


            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return false;
        }
        return true;
    }

    private void startScanActivity(Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        // SINGLE_TOP reuses the scan activity if it is already on top instead of stacking a second
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * All six buttons share this fragment as listener, and onClick tells them apart by view id.
     */
    private void setClickListeners() {
        imageButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        documentButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        shareAppButton.setOnClickListener(this);
    }

    private void bindViews(View view) {
        activity = getActivity();

        imageButton = view.findViewById(R.id.btn_image);
        videoButton = view.findViewById(R.id.btn_video);
        audioButton = view.findViewById(R.id.btn_audio);
        documentButton = view.findViewById(R.id.btn_document);
        otherButton = view.findViewById(R.id.btn_other);
        shareAppButton = view.findViewById(R.id.btn_shareApp);
        adContainer = view.findViewById(R.id.ad_view_container);
    }

    /**
     * Only resets the dialog guard, so a later denial can show the dialog again.
     */
    private void onPermissionDialogCancel(DialogInterface dialog, int which) {
        dialogShown = false;
    }

    /**
     * Opens this app's page in system settings, where the user can grant permissions that the app
     * can no longer request through a prompt.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialogShown = false;
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)
        );
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // Shows the cached interstitial, or loads one, before opening the scan screen.
    private void showAdThenStart(final Class<?> activityClass) {
        // Without permission the tap ends here; once the user grants it they must tap again. Code
        // 35 is also the code the re-request in onRequestPermissionsResult uses.
        if (!requestStoragePermission(35)) {
            return;
        }
        AdPreferences prefs = new AdPreferences(activity);
        if (prefs.shouldShowAd()) {
            // A cached ad from onResume is shown right away; the scan opens from callback
            // dismissal or a failure to show, and the shown callback drops the used ad so it is
            // not shown twice.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        startScanActivity(activityClass);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        interstitialAd = null;
                        startScanActivity(activityClass);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        interstitialAd = null;
                    }
                });
            } else {
                // With no cached ad, a fresh interstitial is loaded on demand and shown as soon as
                // it arrives; the scan opens only from the listener's onAdDismissed or onAdFailed,
                // so a slow load delays navigation.
                adLoader.loadInterstitial(getActivity(), new InterstitialAdLoader.InterstitialListener() {
                    @Override
                    public void onAdDismissed() {
                        startScanActivity(activityClass);
                    }

                    @Override
                    public void onAdFailed() {
                        startScanActivity(activityClass);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        ad.show(getActivity());
                    }
                });
            }
        } else {
            // Ads are off, so the scan opens at once; the permission check above has already
            // passed.
            startScanActivity(activityClass);
        }
    }

    private void loadBannerAd() {
        // The banner loads only when storage access is already granted; otherwise its container is
        // collapsed so it takes no space.
        if (PermissionChecker.hasStoragePermission(activity)) {
            BannerAdLoader bannerAdLoader = new BannerAdLoader();
            bannerAdLoader.loadBanner(getActivity(), adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Set by the image, video and audio cases, which break out to showAdThenStart at the
        // bottom; the document and other cases launch and return, skipping both the permission
        // check and any ad.
        Class<?> targetActivity;
        switch (view.getId()) {
            case R.id.btn_image:
                // Debounce example: after a tap accepted at 4400 ms, a tap at 5000 ms gives 600 <
                // 1000 and is dropped, while one at 5400 ms gives 1000 and goes through, resetting
                // lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                    targetActivity = ImageScanningActivity.class;
                }
                break;
            case R.id.btn_video:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                    targetActivity = VideoScanningActivity.class;
                }
                break;
            case R.id.btn_audio:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                    targetActivity = AudioScaninngActivity.class;
                }
                break;
            case R.id.btn_document:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                    targetActivity = DocumentScaninngActivity.class;
                }
                startScanActivity(targetActivity);
                return;
            case R.id.btn_other:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                    targetActivity = OtherScaninngActivity.class;
                }
                startScanActivity(targetActivity);
                return;
            // Same debounce, then a plain-text share sheet; the catch swallows any failure to
            // build or start the chooser, so the tap then does nothing.
            case R.id.btn_shareApp:

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Duplicate Remover");
                    String appID = "com.bridelor.file.photo.audio.video.document.other.cleaner";
                    share.putExtra(Intent.EXTRA_TEXT, "\nDuplicate file remover is duplicate file finder and remover app that scans and deletes all types of duplicate files on your android device. Download and give us a review of Duplicate remover. Check out the Apps at: \n\n" + "https://play.google.com/store/apps/details?id=" + appID + "\n\n");
                    startActivity(Intent.createChooser(share, "choose one"));
                } catch (Exception ignored) {
                }
                return;
            // Ids not listed here are ignored.
            default:
                return;
        }
        // Reached only from the image, video and audio cases.
        showAdThenStart(targetActivity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; views are bound in onViewCreated.
        return inflater.inflate(R.layout.content_work, container, false);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty permissions array means the request was interrupted, so nothing is decided.
        if (permissions.length == 0) {
            return;
        }
        // Starts true, so an empty grantResults with a non-empty permissions array counts as
        // granted.
        boolean allPermissionsGranted = true;
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        // Each permission is sorted by shouldShowRequestPermissionRationale: true means the user
        // can still be asked, false while still ungranted is treated here as permanently denied
        // and leads to the settings dialog.
        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // The re-request with code 35 happens only for request code 1; results for
                    // code 35, the code showAdThenStart uses, never re-request here.
                    if (requestCode == 1) {
                        String[] storagePermissions = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                        };
                        ActivityCompat.requestPermissions(activity, storagePermissions, 35);
                        break;
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            if (somePermissionsForeverDenied) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialog);
                alertDialog.setTitle("Permissions Required");
                // The message is set only when both storage permissions are missing; otherwise the
                // dialog shows just the title.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    alertDialog.setMessage("Please allow permission for Storage");
                }
                // The positive button is labelled Cancel and only resets the guard, while the
                // negative one is labelled Ok and opens app settings; the dialog is
                // non-cancelable, so one of them must be pressed, which is what clears
                // dialogShown.
                alertDialog.setPositiveButton("Cancel", (dialog, which) -> onPermissionDialogCancel(dialog, which))
                        .setNegativeButton("Ok", (dialog, which) -> openAppSettings(dialog, which))
                        .setCancelable(false);
                // dialogShown stays true until a button is pressed, so further denials while the
                // dialog is up do not stack a second copy.
                if (dialogShown) {
                    return;
                }
                dialogShown = true;
                AlertDialog dialog = alertDialog.create();
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, so ads follow the current preference; each resume makes a
        // new loader and request, and the loaded ad replaces any cached one.
        AdPreferences prefs = new AdPreferences(activity);
        if (prefs.shouldShowAd()) {
            loadBannerAd();
            adLoader = new InterstitialAdLoader();
            // Dismissal and failure do nothing here because this load only caches the ad for
            // showAdThenStart.
            adLoader.loadInterstitial(getActivity(), new InterstitialAdLoader.InterstitialListener() {
                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onAdFailed() {

                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                }
            });
        } else {
            // Ads are off, so the banner slot is collapsed.
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because setClickListeners uses the button fields and other
        // methods use the activity field.
        bindViews(view);
        setClickListeners();
    }
}
