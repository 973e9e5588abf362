/*
 * Shows a splash screen for six seconds, then opens PlayListActivity and finishes itself. During
 * onCreate it sets up remote config, asks for storage permissions when either is missing, and
 * calls configValue before it schedules the delayed step. When the delay ends, a non-null AdMob
 * interstitialAd is shown first, and navigation waits until the ad closes or fails to show.
 */
package com.fennonix.pakmillinaghama

import android.Manifest
import android.os.Bundle
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class SplashActivity : BaseActivity() {
    /**
     * The handler is kept so that onDestroy can cancel the pending delayed step.
     */
    private var handler: Handler? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // This uses the same 60-second interval and XML defaults as the list screen, and the calls
        // are not awaited.
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60)
            .build()
        firebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig!!.setDefaultsAsync(R.xml.admob_config)

        requestAppPermissions()
            configValue()
        startHandler()
    }




    private fun startHandler() {
        // Called from onCreate, this binds to the main thread's looper, so the delayed block runs
        // on the UI thread.
        handler = Looper.myLooper()?.let { Handler(it) }
        handler!!.postDelayed({
            if(interstitialAd!=null){
                interstitialAd!!.show(this)
                // Dismissal clears interstitialAd so the next screen does not reuse an ad that was
                // already shown; a failed show navigates but leaves the field set.
                interstitialAd!!.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            interstitialAd = null
                            moveToNext()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            moveToNext()
                        }

                        override fun onAdShowedFullScreenContent() {
                        }
                    }
            }
            else{
                moveToNext()
            }

        }, 6000)
    }

    override fun onDestroy() {
        // Leaving before the 6 s pass cancels the pending ad or list.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun moveToNext() {
        startActivity(Intent(this, PlayListActivity::class.java))
        // Finishing removes the splash from the back stack, so pressing Back on the list does not
        // return here.
        finish()
    }

    private fun requestAppPermissions() {
        // Runtime permissions only apply from Marshmallow on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // A request is made only when at least one permission is missing; both are asked for
        // together under request code 1.
        if (hasReadPermissions() && hasWritePermissions()) {
            return
        }
        // Requesting permission for Android Device Marshmallow and above
        ActivityCompat.requestPermissions(
            this,
            arrayOf<String?>(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            1
        )
    }

    private fun hasReadPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasWritePermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }
}
