/*
 * Shows the exit dialog twice on a plain activity. The No card must dismiss the dialog and leave
 * the activity running; on a second showing, the Yes card must finish the activity.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @Test
    public void yesFinishesTheActivityAndNoKeepsIt() {
        AppCompatActivity activity =
                Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        ExitDialog.show(activity, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exit_card_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A fresh dialog is shown because No dismissed the first one.
        ExitDialog.show(activity, "");
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_card_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
