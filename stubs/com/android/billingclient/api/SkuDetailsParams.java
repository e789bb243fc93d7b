/* Stand-in for the Play Billing library, which no registry here serves. Setup succeeds, no
 * purchase is ever owned, and a purchase flow never completes (unpaid): only a caller that plays
 * the store, such as a test, can deliver a purchase through PurchasesUpdatedListener. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    final List<String> skus = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus.addAll(skus);
            return this;
        }

        /**
         * The type is ignored here; Play Billing sends it with the query.
         */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
