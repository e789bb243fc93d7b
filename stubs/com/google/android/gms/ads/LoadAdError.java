/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad server:
 * every load answers "no fill" on the main thread, so no ad ever shows. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    LoadAdError(int code, String message) {
        super(code, message);
    }
}
