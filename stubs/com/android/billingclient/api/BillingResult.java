/* Stand-in for the Play Billing library, which no registry here serves. Setup succeeds, no
 * purchase is ever owned, and a purchase flow never completes (unpaid): only a caller that plays
 * the store, such as a test, can deliver a purchase through PurchasesUpdatedListener. */
package com.android.billingclient.api;

public final class BillingResult {
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }
}
