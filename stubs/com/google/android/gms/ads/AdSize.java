/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad server:
 * every load answers "no fill" on the main thread, so no ad ever shows. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked, with the standard 50 dp height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Fixed at 50 here; the SDK sizes the height by device.
        return new AdSize(width, 50);
    }
}
