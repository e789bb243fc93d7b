/*
 * Shows a fullscreen splash screen, connects billing, and then routes the user to WorkActivity,
 * sometimes showing an app-open ad first. The billing callbacks (onBillingConnected, or
 * onBillingSetupFinished after awaitConnection) lead to proceedToNext. When AdPreferences allows
 * ads, proceedToNext fetches a JSON array with Volley, stores four ad strings through PrefsHelper,
 * then loads and shows the ad; otherwise it waits one second. Each branch ends in
 * openWorkActivity, which replaces this screen. The coroutine started for billing is kept in
 * billingWait so onDestroy can cancel it.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.bridelor.file.photo.audio.video.document.other.cleaner.R
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AppOpenAdLoader
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PrefsHelper
import com.bridelor.file.photo.audio.video.document.other.cleaner.inapp.BillingManager
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray

class SplashscreenActivity : AppCompatActivity(), BillingManager.BillingListener {
    /**
     * Log tag for the Log.e and Log.d calls in applyConfig and onBillingSetupFinished.
     */
    var tag: String? = "TAG"
    /**
     * Created in onCreate before connectBilling, so the loader exists before any billing callback
     * can reach showAppOpenAd.
     */
    private var adManager: AppOpenAdLoader? = null
    /**
     * Job started in onBillingSetupFinished; it is kept so onDestroy can cancel a wait that is
     * still pending.
     */
    private var billingWait: Job? = null

    override fun onBillingConnected() {
        proceedToNext()
    }

    override fun onProductPurchased(productId: String) {}

    override fun onPurchaseUpdated(purchase: Purchase) {}

    override fun onBillingServiceDisconnected() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Title removal and the fullscreen flags come before setContentView, because window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        // Writes true only when the key has never been stored, so a value saved later under
        // rateDialogKey is not reset on each launch.
        if (!PrefsHelper.hasKey(this, PrefsHelper.rateDialogKey)) {
            PrefsHelper.writeFlag(this, PrefsHelper.rateDialogKey, true)
        }

        adManager = AppOpenAdLoader()
        // Connecting once, here, means a return to this screen neither reconnects billing nor
        // calls proceedToNext again.
        connectBilling()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun connectBilling() {
        BillingManager.getInstance()!!.connect(this, this)
    }

    /**
     * Reached once per screen: from onBillingConnected when billing was already connected, else
     * from onBillingSetupFinished.
     */
    private fun proceedToNext() {
        // The ad branch waits on the network config; the other branch only waits a fixed 1000 ms
        // before opening WorkActivity.
        if (AdPreferences(this).shouldShowAd()) {
            loadAppConfig()
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                openWorkActivity()
            }, 1000)
        }
    }

    private fun loadAppConfig() {
        // Each request gets its own queue, and both callbacks stop it after the single reply, so
        // its dispatcher threads do not keep running.
        val requestQueue = Volley.newRequestQueue(this)
        val url = "https://app.example/api/b/" + packageName
        val configRequest = JsonArrayRequest(
            Request.Method.GET,
            url,
            null,
            { response ->
                requestQueue.stop()
                applyConfig(response)
            },
            { error ->
                requestQueue.stop()
                handleConfigError(error)
            }
        )

        // Caching is off, so every launch reads the current config from the server instead of a
        // stored reply.
        configRequest.setShouldCache(false)
        requestQueue.add(configRequest)
    }

    private fun applyConfig(response: JSONArray) {
        try {
            // The first element that has every key shows the app-open ad; an element missing a key
            // is skipped. With none, WorkActivity opens.
            for (i in 0 until response.length()) {
                val config = response.getJSONObject(i)
                try {
                    run {
                        // Each getString throws when its key is absent, which jumps to the inner
                        // catch. Keys written earlier in that pass stay stored: an element with
                        // "intertital" and "native" but no "banner" saves two strings and is then
                        // skipped.
                        PrefsHelper.writeString(this@SplashscreenActivity, "intertital", config.getString("intertital"))
                        PrefsHelper.writeString(this@SplashscreenActivity, "native", config.getString("native"))
                        PrefsHelper.writeString(this@SplashscreenActivity, "banner", config.getString("banner"))
                        PrefsHelper.writeString(this@SplashscreenActivity, "appOpenAd", config.getString("appOpenAd"))

                        Log.e(tag, "startApp1: ${PrefsHelper.readString(this@SplashscreenActivity, "intertital")}")
                        Log.e(tag, "startApp2: ${PrefsHelper.readString(this@SplashscreenActivity, "native")}")
                        Log.e(tag, "startApp3: ${PrefsHelper.readString(this@SplashscreenActivity, "banner")}")
                        Log.e(tag, "startApp4: ${PrefsHelper.readString(this@SplashscreenActivity, "appOpenAd")}")
                    }
                    // Returning here skips the openWorkActivity call at the end; the ad callbacks
                    // take over navigation.
                    showAppOpenAd()
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            // Reached when an element is not a JSON object: getJSONObject throws outside the inner
            // try, so the loop stops and later elements are never tried.
            e.printStackTrace()
        }
        openWorkActivity()
    }

    private fun handleConfigError(error: VolleyError) {
        Log.e("TAG", "onResponse: 44 $error")
        // Any network or parse failure still continues to WorkActivity after the toast.
        Toast.makeText(this, "Please Internet Connection on", Toast.LENGTH_LONG).show()
        openWorkActivity()
    }

    private fun openWorkActivity() {
        val intent = Intent(this, WorkActivity::class.java)
        startActivity(intent)
        // Finishing removes the splash from the back stack, so Back from WorkActivity does not
        // return here.
        finish()
    }

    private fun showAppOpenAd() {
        // A failed load and a dismissed ad both lead to WorkActivity, so the user moves on either
        // way.
        adManager?.loadAppOpenAd(this, object : AppOpenAdLoader.AppOpenListener {
            override fun onAdLoaded(appOpenAd: AppOpenAd) {
                appOpenAd.show(this@SplashscreenActivity)
            }

            override fun onAdFailed() {
                openWorkActivity()
            }

            override fun onAdDismissed() {
                openWorkActivity()
            }
        })
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Runs on the main dispatcher, so proceedToNext and everything it starts run on the UI
        // thread after awaitConnection returns.
        billingWait = GlobalScope.launch(Dispatchers.Main) {
            BillingManager.getInstance()!!.awaitConnection()
            Log.d(tag, "onBillingSetupFinished: ")
            proceedToNext()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending wait from calling proceedToNext on a destroyed activity.
        billingWait?.cancel()
    }

    override fun onPause() {
        super.onPause()
    }
}
