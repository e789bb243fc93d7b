/*
 * Wraps a single Play Billing client. A screen calls connect or initialize with itself as the
 * listener, and purchase starts a buy flow for a product listed by getProductIds; results come
 * back through BillingListener. awaitConnection lets a coroutine wait for the first successful
 * setup. Completed purchases of listed products, whether made now or found on connecting, are
 * recorded before the listener hears of them.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.inapp

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One billing connection for the whole app. The screen that connected last gets the callbacks; a
 * remove-ads purchase, new or owned from before, is kept with AdPreferences.markAdShown.
 */
class BillingManager private constructor() : PurchasesUpdatedListener {

    /**
     * Every callback has an empty default, so a screen overrides only the ones it needs.
     */
    interface BillingListener {
        fun onBillingConnected() {}
        fun onProductPurchased(productId: String) {}
        fun onPurchaseUpdated(purchase: Purchase) {}
        fun onBillingServiceDisconnected() {}
        fun onBillingSetupFinished(billingResult: BillingResult) {}
        fun onSkuDetailsError(productId: String) {}
        fun onPurchaseSuccess(purchase: Purchase) {}
        fun onAdsRemoved() {}
        fun onBillingResult(billingResult: BillingResult) {}
        fun onBillingError() {}
    }

    /**
     * Used by keepRemoveAds for preferences and by purchase to launch the flow. While it is null,
     * purchases are not recorded and buying reports an error.
     */
    private var activity: Activity? = null
    private var listener: BillingListener? = null
    private var billingClient: BillingClient? = null
    /**
     * Completes on the first successful setup and then stays complete. A failed setup never
     * completes it, so awaitConnection keeps waiting.
     */
    private val connection = CompletableDeferred<Unit>()

    /** Connects; a connection already made is reported at once with onBillingConnected. */
    fun connect(activity: Activity, listener: BillingListener) {
        this.activity = activity
        this.listener = listener
        val client = billingClient
        if (client != null && client.isReady) {
            listener.onBillingConnected()
            return
        }
        startConnection(activity)
    }

    /** Connects if needed, then looks for a remove-ads purchase owned from before. */
    fun initialize(activity: Activity, listener: BillingListener) {
        this.activity = activity
        this.listener = listener
        // Unlike connect, an already ready client still queries owned purchases; a new connection
        // queries them once setup succeeds.
        val client = billingClient
        if (client != null && client.isReady) queryOwnedPurchases(client) else startConnection(activity)
    }

    suspend fun awaitConnection() {
        connection.await()
    }

    /**
     * Runs on the main dispatcher and returns once the details query is sent, not when the buy
     * flow ends.
     */
    suspend fun purchase(productId: String, isSub: Boolean) = withContext(Dispatchers.Main) {
        val client = billingClient
        // An unlisted id or a missing client is reported as a details error without any query.
        if (client == null || productId !in getProductIds()) {
            listener?.onSkuDetailsError(productId)
            return@withContext
        }
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(productId))
            .setType(if (isSub) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP).build()
        client.querySkuDetailsAsync(params) { result, details ->
            val skuDetails = details?.firstOrNull { it.sku == productId }
            val current = activity
            if (result.responseCode != BillingClient.BillingResponseCode.OK || skuDetails == null || current == null) {
                listener?.onSkuDetailsError(productId)
            } else {
                // The launch result goes to the listener; the purchase outcome arrives later in
                // onPurchasesUpdated.
                listener?.onBillingResult(client.launchBillingFlow(current,
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()))
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Any code other than OK is passed to the listener unchanged.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            listener?.onBillingResult(billingResult)
            return
        }
        for (purchase in purchases.orEmpty()) {
            // Purchases that are pending, or not for a listed product, are skipped with no
            // callback.
            if (!keepRemoveAds(purchase)) continue
            listener?.onPurchaseUpdated(purchase)
            purchase.skus.forEach { listener?.onProductPurchased(it) }
            listener?.onPurchaseSuccess(purchase)
        }
    }

    private fun startConnection(activity: Activity) {
        // The client is built once, on the application context, and reused by later connections;
        // this object receives its purchase updates.
        val client = billingClient ?: BillingClient.newBuilder(activity.applicationContext)
            .setListener(this).enablePendingPurchases().build().also { billingClient = it }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                listener?.onBillingSetupFinished(billingResult)
                // Owned purchases are checked after every successful setup, including a
                // reconnection.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    connection.complete(Unit)
                    queryOwnedPurchases(client)
                } else {
                    listener?.onBillingError()
                }
            }

            override fun onBillingServiceDisconnected() {
                listener?.onBillingServiceDisconnected()
            }
        })
    }

    private fun queryOwnedPurchases(client: BillingClient) {
        // The result code is not checked. Only the returned list is examined, and any stops at the
        // first purchase kept.
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases ->
            if (purchases.any { keepRemoveAds(it) }) listener?.onAdsRemoved()
        }
    }

    /** A bought remove-ads product turns ads off for good; anything else is left alone. */
    private fun keepRemoveAds(purchase: Purchase): Boolean {
        val current = activity ?: return false
        // A purchase counts only when it is PURCHASED and at least one of its skus is listed by
        // getProductIds.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || purchase.skus.none { it in getProductIds() }) {
            return false
        }
        AdPreferences(current).markAdShown()
        return true
    }

    companion object {
        private var instance: BillingManager? = null

        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        fun getInstance(): BillingManager? {
            if (instance == null) instance = BillingManager()
            return instance
        }
    }
}
