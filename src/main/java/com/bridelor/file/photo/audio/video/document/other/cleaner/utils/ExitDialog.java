/*
 * Builds and shows a centred exit dialog from the exit_dialog layout, with an optional native ad
 * inside it. The "no" card only closes the dialog. The "yes" card closes it and, only when from is
 * the empty string, finishes the activity and its task. The ad loads only when AdPreferences
 * allows it and storage permission is held.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.NativeAdLoader;

public final class ExitDialog {

    public static final void show(Activity activity, String from) {
        View view = LayoutInflater.from(activity).inflate(R.layout.exit_dialog, null);

        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        if (window != null) {

            window.setGravity(Gravity.CENTER);
            // Width is 90% of the full display width in pixels; for example, 1080 px gives 972,
            // and the height wraps the content.
            double screenWidthValue = Resources.getSystem().getDisplayMetrics().widthPixels * 0.9d;
            window.setLayout((int) screenWidthValue, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final CardView exitCardNo = dialog.findViewById(R.id.exit_card_no);
        final CardView exitCardYes = dialog.findViewById(R.id.exit_card_yes);

        final AdPreferences adPreferences = new AdPreferences(activity);

        if (adPreferences.shouldShowAd() && PermissionChecker.hasStoragePermission(activity)) {
            NativeAdLoader nativeAdLoader = new NativeAdLoader();
            // The ad is placed in the ad_view_container frame of the inflated view, so it shows
            // inside this dialog.
            nativeAdLoader.loadNativeAd(activity, (FrameLayout) view.findViewById(R.id.ad_view_container));
        }

        exitCardNo.setOnClickListener(v -> dismissDialog(dialog, v));

        exitCardYes.setOnClickListener(v -> exitApp(dialog, from, activity, v));

        if (!dialog.isShowing()) dialog.show();

    }

    private static final void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static final void exitApp(Dialog dialog, String from, Activity activity, View view) {
        dialog.dismiss();
        // Any other from value only closes the dialog and leaves the activity running; a null from
        // throws here.
        if (from.equals("")) {
            activity.finish();
            activity.finishAffinity();
            // finishAndRemoveTask exists from API 21, so on older devices the exit stops after
            // finishAffinity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.finishAndRemoveTask();
            }
        }
    }

}
