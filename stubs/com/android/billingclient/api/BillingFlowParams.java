/* Stand-in for the Play Billing library, which no registry here serves. Setup succeeds, no
 * purchase is ever owned, and a purchase flow never completes (unpaid): only a caller that plays
 * the store, such as a test, can deliver a purchase through PurchasesUpdatedListener. */
package com.android.billingclient.api;

public final class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Ignores the SkuDetails, unlike Play Billing, which keeps it for the flow.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
