/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad server:
 * every load answers "no fill" on the main thread, so no ad ever shows. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
