/*
 * Shows a fixed list of song titles in a RecyclerView and, when a row is tapped, opens
 * PlayerActivity with that row's index as the "songId" extra. Before it navigates, it tries to
 * show a full-screen ad: the AdMob interstitialAd first, then the Facebook fInterstitial, and it
 * goes straight on if neither is ready. Each ad path navigates from its dismissal callback, so the
 * player opens only after the ad closes. The ad objects and firebaseRemoteConfig are shared fields
 * that this class does not declare.
 */
package com.fennonix.pakmillinaghama

import android.os.Bundle
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * The activity is the adapter's click listener, so OnItemClick receives the tapped row's position.
 */
class PlayListActivity : BaseActivity(), Mp3RecyclerViewAdapter.OnItemClickListener {
    private lateinit var bannerAdView: AdView
    private lateinit var rateImage: ImageView
    private lateinit var shareImage: ImageView
    private lateinit var lLayout: LinearLayoutManager
    private lateinit var bannerContainer: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_list)

        // Remote config gets a 60-second minimum fetch interval and in-app defaults from the
        // admob_config XML; both calls return tasks that are not awaited here.
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60)
            .build()
        firebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig!!.setDefaultsAsync(R.xml.admob_config)

        bannerAdView = findViewById(R.id.adView)
        bannerContainer = findViewById(R.id.bannerContainer)


        // The interstitial is requested when the screen opens, and OnItemClick only checks
        // interstitialAd for null rather than waiting for a load.
        loadInterstitialAd(resources.getString(R.string.interstitialId))

        loadBannerFacebook(bannerContainer)

        shareImage = findViewById(R.id.shareImage)
        rateImage = findViewById(R.id.rateImage)

        val list = getAllItemList()


        lLayout = LinearLayoutManager(this)
        val rView = findViewById<RecyclerView>(R.id.recycler_view)
        rView.layoutManager = lLayout
        rView.adapter = Mp3RecyclerViewAdapter(this, list, this)


        shareImage.setOnClickListener {
            shareApp(this)
        }
        rateImage.setOnClickListener {
            rateApp(this)
        }


    }


     /**
      * Returns 20 titles in a fixed order, all with the same flag image; the order matters because
      * a row's index becomes the songId, so "Pakistan Pakistan" is sent as 5.
      */
     private fun getAllItemList(): List<ItemObject> {

        val allItems = ArrayList<ItemObject>()

        allItems.add(ItemObject("I Love My Pakistan",R.drawable.flag))
        allItems.add(ItemObject("Tu salamat Watan",R.drawable.flag))
        allItems.add(ItemObject("Aey Quaid E Azam Tera Ehsan Hai",R.drawable.flag))
        allItems.add(ItemObject("Hamara Parcham Pyara Parcham",R.drawable.flag))
        allItems.add(ItemObject("Maoon Ki Dua",R.drawable.flag))
        allItems.add(ItemObject("Pakistan Pakistan",R.drawable.flag))
        allItems.add(ItemObject("Is Parcham K Saye Taly",R.drawable.flag))
        allItems.add(ItemObject("Ye Watah Tuhmara hai",R.drawable.flag))
        allItems.add(ItemObject("Mery Watan Ye Aqadtain",R.drawable.flag))
        allItems.add(ItemObject("Dosti Army Song",R.drawable.flag))
        allItems.add(ItemObject("Sada Rehna Pakistan Zindabad",R.drawable.flag))
        allItems.add(ItemObject("Ham Tery Sipahi Han",R.drawable.flag))
        allItems.add(ItemObject("Main ny Jama Hai",R.drawable.flag))
        allItems.add(ItemObject("Pakistan Jia Ha",R.drawable.flag))
        allItems.add(ItemObject("Sada Rahy Salamat",R.drawable.flag))
        allItems.add(ItemObject("Ik Soch Py Hai Minar Bana",R.drawable.flag))
        allItems.add(ItemObject("Chand Meri Zameen",R.drawable.flag))
        allItems.add(ItemObject("Ik Soch Py Hai Minar Bana",R.drawable.flag))
        allItems.add(ItemObject("Ham Sab Ka Parcham",R.drawable.flag))
        allItems.add(ItemObject("Jeevy Jeevy Pakistan",R.drawable.flag))


        return allItems
    }


    /**
     * A loaded AdMob ad is tried first, then a loaded Facebook ad; otherwise the tap navigates at
     * once, so each tap opens the player exactly once on each path.
     */
    override fun OnItemClick(position: Int) {

        if(interstitialAd!=null){
            interstitialAd!!.show(this)
            // On dismissal the field is cleared and a new ad is requested so a later tap can show
            // one; a failed show clears it without a reload, so later taps go to the Facebook
            // branch.
            interstitialAd!!.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        interstitialAd = null
                        moveToNext(position)
                        loadInterstitialAd(resources.getString(R.string.interstitialId))
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        interstitialAd = null
                        moveToNext(position)
                    }

                    override fun onAdShowedFullScreenContent() {
                    }
                }
        }
        else{
            // fInterstitial can exist while still loading; only when isAdLoaded is true is it
            // shown, otherwise the tap navigates immediately.
            if(fInterstitial!=null){
                if(fInterstitial!!.isAdLoaded){
                    fInterstitial!!.show()
                    facebookInterstitialAdListener(position)


                }
                else{
                   moveToNext(position)
                }
            }
            else{
                moveToNext(position)
            }


        }

    }

    /**
     * Builds a listener whose dismissal callback opens the player for this position and reloads
     * fInterstitial, then attaches it by starting a load with that listener; the other callbacks
     * do nothing.
     */
    private fun facebookInterstitialAdListener(position: Int) {
        interstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial displayed callback
            }

            override fun onInterstitialDismissed(ad: Ad) {
                // Interstitial dismissed callback
                moveToNext(position)
                fInterstitial!!.loadAd()
            }

            override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {
                // Ad error callback
            }

            override fun onAdLoaded(ad: Ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        }
        fInterstitial!!.loadAd(
            fInterstitial!!.buildLoadAdConfig().withAdListener(interstitialAdListener).build()
        )
    }

    /**
     * Only the Facebook interstitial is released here, before the superclass teardown.
     */
    override fun onDestroy() {
        if(fInterstitial!=null){
            fInterstitial!!.destroy()
        }
        super.onDestroy()
    }



    private fun moveToNext(position: Int) {
       // The index is passed unchanged under the "songId" key.
       startActivity(Intent(this,PlayerActivity::class.java).putExtra("songId",position))
    }
}
