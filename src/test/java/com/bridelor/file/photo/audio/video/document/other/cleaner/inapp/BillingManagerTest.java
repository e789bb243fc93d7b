/*
 * Checks the purchase manager against a billing client that connects at once, lists any product it
 * is asked for, and never completes a payment. Each test gets a fresh activity and initializes
 * BillingManager with a listener that logs every callback as a short string, so a test can assert
 * the exact sequence of callbacks. The looper is idled after initialize so the posted connection
 * result arrives before a test begins. Ads stay on unless a purchase is delivered through
 * onPurchasesUpdated.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import androidx.appcompat.app.AppCompatActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * The product the remove-ads offer sells; the completed-purchase test also builds its purchase
     * JSON from it.
     */
    private static final String REMOVE_ADS = "com.remove.duplicate.remove.ads";
    /**
     * Callback log in arrival order, with entries such as "flow 0", "paid", "no product <id>" and
     * "owned".
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private BillingManager billing;

    @Before
    public void connect() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        billing = BillingManager.Companion.getInstance();
        billing.initialize(activity, new BillingManager.BillingListener() {
            @Override
            public void onBillingResult(BillingResult billingResult) {
                calls.add("flow " + billingResult.getResponseCode());
            }

            @Override
            public void onPurchaseSuccess(Purchase purchase) {
                calls.add("paid");
            }

            @Override
            public void onSkuDetailsError(String productId) {
                calls.add("no product " + productId);
            }

            @Override
            public void onAdsRemoved() {
                calls.add("owned");
            }
        });
        // Delivers the connection result that startConnection posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void removeAdsOfferEndsUnpaidWithAdsStillShown() throws Exception {
        InAppConstantsKt.showPurchaseAlert(activity, REMOVE_ADS, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 300 times with 10 ms sleeps, about 3 s in all, idling the main looper each
        // time so posted callbacks run. It stops at the first logged callback.
        for (int i = 0; i < 300 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // The flow is reported once as launched with OK, and no paid or owned callback follows.
        assertEquals(Collections.singletonList("flow " + BillingClient.BillingResponseCode.OK), calls);
        assertTrue(new AdPreferences(activity).shouldShowAd());
    }

    @Test
    public void unknownProductIsReportedAndNothingIsBought() throws Exception {
        InAppConstantsKt.showPurchaseAlert(activity, "some.other.product", false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 300 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // The product lookup for an id other than the remove-ads one ends with a single error
        // callback and no flow.
        assertEquals(Collections.singletonList("no product some.other.product"), calls);
        assertTrue(new AdPreferences(activity).shouldShowAd());
    }

    @Test
    public void completedPurchaseTurnsAdsOff() throws Exception {
        // Builds a purchase from JSON that names the remove-ads product, with purchase state 0 and
        // an empty signature, and delivers it directly, bypassing the dialog.
        Purchase purchase = new Purchase("{\"productIds\":[\"" + REMOVE_ADS + "\"],\"purchaseState\":0}", "");
        billing.onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));

        // That one update gives exactly one paid callback and turns the ad preference off.
        assertEquals(Collections.singletonList("paid"), calls);
        assertFalse(new AdPreferences(activity).shouldShowAd());
    }
}
