/*
 * Shows a two-button alert dialog and routes each button press to a ConfirmCallback.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class ConfirmDialogs {
    public static final void showConfirmDialog(
        Context context,
        String title,
        String message,
        String ok,
        String cancel,
        ConfirmCallback handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Each button first dismisses the dialog and then calls the handler only if one was given,
        // so a null handler just closes the dialog.
        builder.setPositiveButton(ok, (dialogInterface, i) -> handlePositive(handler, dialogInterface, i));
        builder
            .setNegativeButton(cancel, (dialogInterface, i) -> handleNegative(handler, dialogInterface, i));
        builder.create();
        builder.show();
    }

    private static final void handlePositive(ConfirmCallback handler, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (handler != null) {
            handler.onPositive();
        }
    }

    /**
     * With no override, onNegative does nothing, so cancel only closes the dialog.
     */
    private static final void handleNegative(ConfirmCallback handler, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (handler != null) {
            handler.onNegative();
        }
    }
}
