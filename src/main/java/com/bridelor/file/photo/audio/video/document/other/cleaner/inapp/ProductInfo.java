/*
 * Holds one billing product's id, price text, currency code and SkuDetails as an immutable value
 * with field-wise equality. The constructor rejects null for every argument. As a result, equals,
 * hashCode and toString use each field with no null checks of their own. Only the id and the price
 * have getters.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.inapp;

import com.android.billingclient.api.SkuDetails;

import kotlin.jvm.internal.Intrinsics;

public final class ProductInfo {
    private final String currencyCode;
    private final String priceOfProduct;
    private final String productId;
    private final SkuDetails skuDetails;

    /**
     * Each Intrinsics check throws before any field is assigned, so no ProductInfo exists with a
     * null field.
     */
    public ProductInfo(String productId, String priceOfProduct, String currencyCode, SkuDetails skuDetails) {
        Intrinsics.checkNotNullParameter(productId, "productId");
        Intrinsics.checkNotNullParameter(priceOfProduct, "priceOfProduct");
        Intrinsics.checkNotNullParameter(currencyCode, "currencyCode");
        Intrinsics.checkNotNullParameter(skuDetails, "skuDetails");
        this.productId = productId;
        this.priceOfProduct = priceOfProduct;
        this.currencyCode = currencyCode;
        this.skuDetails = skuDetails;
    }

    public final String getPriceOfProduct() {
        return this.priceOfProduct;
    }

    public final String getProductId() {
        return this.productId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductInfo)) {
            return false;
        }
        ProductInfo productInfo = (ProductInfo) obj;
        // Equal only when all four fields match, including the SkuDetails as judged by its own
        // equals.
        return Intrinsics.areEqual(productId, productInfo.productId)
                && Intrinsics.areEqual(priceOfProduct, productInfo.priceOfProduct)
                && Intrinsics.areEqual(currencyCode, productInfo.currencyCode)
                && Intrinsics.areEqual(skuDetails, productInfo.skuDetails);
    }

    public int hashCode() {
        // With field hashes a, b, c, d this gives ((a*31+b)*31+c)*31+d, wrapping silently on int
        // overflow.
        return (((((productId.hashCode() * 31) + priceOfProduct.hashCode()) * 31) + currencyCode.hashCode()) * 31) + skuDetails.hashCode();
    }

    public String toString() {
        return "DaoProducts(productId=" + productId + ", priceOfProduct=" + priceOfProduct + ", currencyCode=" + currencyCode + ", skuDetails=" + skuDetails + ')';
    }
}
