/*
 * Keeps shared in-app purchase state in top-level lists and shows two confirmation dialogs. The
 * getters return the same mutable ArrayList instances, so whatever fills or reads them works on
 * one shared copy. showPurchaseAlert starts a purchase through BillingManager only after the user
 * confirms, while showRemoveAdsAlert just shows a message.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.inapp

import android.content.Context
import com.android.billingclient.api.Purchase
import com.bridelor.file.photo.audio.video.document.other.cleaner.R
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.ConfirmCallback
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.ConfirmDialogs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private val purchases = ArrayList<Purchase>()
private val productDetails = ArrayList<ProductInfo>()

private val productIds = listOf(
    "com.remove.duplicate.remove.ads",
    "com.remove.duplicate.remove.ads",
    "com.remove.duplicate.remove.ads",
    "com.remove.duplicate.remove.ads"
)

fun getProductIds() = productIds

fun getProductDetails() = productDetails

fun getPurchases() = purchases

fun Context.showPurchaseAlert(productId: String, isSub: Boolean) {
    ConfirmDialogs.showConfirmDialog(this, getString(R.string.app_name),
        getString(R.string.ask_remove_ads),
        resources.getString(R.string.dialog_yes),
        resources.getString(R.string.dialog_no),
        object : ConfirmCallback {
            override fun onPositive() {
                // The purchase runs in GlobalScope, so it is not tied to the lifecycle of this
                // Context.
                GlobalScope.launch {
                    // If getInstance() returns null, the !! throws inside the coroutine.
                    BillingManager.getInstance()!!.purchase(productId, isSub)
                }
            }
        })
}

fun Context.showRemoveAdsAlert() {
    // A null negative label is passed, so only an OK choice is offered.
    ConfirmDialogs.showConfirmDialog(this, getString(R.string.app_name),
        resources.getString(R.string.remove_ads),
        resources.getString(R.string.dialog_ok),
        null,
        object : ConfirmCallback {
            // Left empty, so OK takes no action of its own.
            override fun onPositive() {

            }
        })
}
