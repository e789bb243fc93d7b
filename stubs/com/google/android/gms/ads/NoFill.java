/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad server:
 * every load answers "no fill" on the main thread, so no ad ever shows. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** The stand-in's one answer to a load: no ad to serve, told on the main thread. */
public final class NoFill {
    private static final int ERROR_CODE_NO_FILL = 3;

    private NoFill() {
    }

    public static void answer(AdLoadCallback<?> callback) {
        post(() -> callback.onAdFailedToLoad(error()));
    }

    static void answer(AdListener listener) {
        post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(error());
            }
        });
    }

    private static LoadAdError error() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
