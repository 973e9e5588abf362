/*
 * Gives the screens one place for ad loading and store actions. A subclass assigns
 * firebaseRemoteConfig and then calls configValue, whose completion may load an AdMob interstitial
 * into interstitialAd; a failed load in turn fills fInterstitial with a Facebook one. Subclasses
 * read these fields to choose which ad to show, so both may be null when no ad is ready.
 */
package com.fennonix.pakmillinaghama

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout

import com.facebook.ads.AdSize
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Base of the three screens: the remote config, the AdMob and Facebook ads they show, and the
 * share and rate actions.
 */
open class BaseActivity : Activity() {
    /**
     * Must be assigned before configValue runs, which dereferences it with !! both at the call and
     * inside the completion listener.
     */
    var firebaseRemoteConfig: FirebaseRemoteConfig? = null
    /**
     * Null until a load succeeds, and set back to null when one fails, so a non-null value always
     * means a loaded AdMob ad.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Assigned only by loadFacebookInter; each call replaces the previous object.
     */
    var fInterstitial: com.facebook.ads.InterstitialAd? = null
    /**
     * Being lateinit, reading it before a subclass assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interstitialAdListener: InterstitialAdListener

    /**
     * Fetches and activates the remote config; the AdMob interstitial is loaded only when
     * "adMobConfig" is exactly "on", the same rule as App.
     */
    fun configValue() {
        firebaseRemoteConfig!!.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful && firebaseRemoteConfig!!.getString("adMobConfig") == "on") {
                    // A failed fetch, or any other value such as "off", loads no AdMob ad, and
                    // since the Facebook fallback runs only from a failed load, no Facebook ad
                    // either.
                    loadInterstitialAd(resources.getString(R.string.interstitialId))
                }
            }
    }

    /**
     * A failed AdMob load falls back to the Facebook interstitial.
     */
    fun loadInterstitialAd(adUnitId: String) {
        InterstitialAd.load(this, adUnitId, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Clearing it makes callers see no AdMob ad and turn to the Facebook one
                    // loaded next.
                    interstitialAd = null
                    loadFacebookInter()
                }
            })
    }

    fun loadFacebookInter() {
        fInterstitial = com.facebook.ads.InterstitialAd(this, resources.getString(R.string.facebookInterstitialId))
        fInterstitial!!.loadAd()
    }

    fun loadBannerAdAdMob(adView: AdView) {
        adView.loadAd(AdRequest.Builder().build())
    }

    fun loadBannerFacebook(container: LinearLayout) {
        val adView = com.facebook.ads.AdView(this, resources.getString(R.string.facebookBannerId), AdSize.BANNER_HEIGHT_50)
        container.addView(adView)
        adView.loadAd()
    }

    fun shareApp(context: Context) {
        val text = context.getString(R.string.app_name) + "\n" + STORE_PAGE + context.packageName
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, "Share via"))
    }

    /**
     * Opens the store app's page, or the store's web page when no store app is installed.
     */
    fun rateApp(context: Context) {
        try {
            // The market scheme resolves only when a store app handles it; otherwise startActivity
            // throws ActivityNotFoundException, caught below.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + context.packageName)))
        }
    }

    companion object {
        /**
         * The package name is appended to this, so shareApp and rateApp build the same web link.
         */
        const val STORE_PAGE = "https://play.google.com/store/apps/details?id="
    }
}
