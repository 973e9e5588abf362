/*
 * Plays a fixed list of twenty bundled songs one at a time, with next and back that wrap around,
 * shuffle and repeat modes, a seek bar, elapsed and remaining time labels and a bar visualizer,
 * and shows ads alongside. One index, position, selects from both the title array and the resource
 * array. Every track change goes through initialize, which either asks for RECORD_AUDIO or calls
 * setPlayer to release the old MediaPlayer and create, start and wire a new one. A main-thread
 * Handler runs a one-second runnable that moves the seek bar and refreshes the labels until
 * onDestroy removes it. Next and back share a tap counter that shows a loaded interstitial on the
 * first tap and every fourth one after it.
 */
package com.fennonix.pakmillinaghama

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.chibde.visualizer.BarVisualizer
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.AdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Uses firebaseRemoteConfig, fInterstitial, interstitialAdListener and the ad-loading calls from
 * BaseActivity, since none of them is declared here.
 */
class PlayerActivity : BaseActivity() {
    /**
     * Raw resource id captured when repeat is turned on. While isRepeat is true, setPlayer plays
     * this id whatever position holds.
     */
    private var repeatingSongId = 0
    /**
     * The two toggle listeners keep isShuffle and isRepeat from both being true: turning either
     * one on clears the other.
     */
    private var isShuffle = false
    private var isRepeat = false
    private var musicId = 0
    lateinit var mp: MediaPlayer
    /**
     * Index into both songTitle and songArray, so it must stay within 0..19 for these twenty-entry
     * arrays.
     */
    var position = 0
    /**
     * Shared by next and back, so their taps count together toward the interstitial.
     */
    var counter = 0
    var songTitle: Array<String?> = arrayOf<String?>(
        "I Love My Pakistan",
        "Tu salamat Watan",
        "Aey Quaid E Azam Tera Ehsan Hai",
        "Hamara Parcham Pyara Parcham",
        "Maoon Ki Dua",
        "Pakistan Pakistan",
        "Is Parcham K Saye Taly",
        "Ye Watah Tuhmara hai",
        "Mery Watan Ye Aqadtain",
        "Dosti Army Song",
        "Sada Rehna Pakistan Zindabad",
        "Ham Tery Sipahi Han",
        "Main ny Jama Hai",
        "Pakistan Jia Ha",
        "Sada Rahy Salamat",
        "Ik Soch Py Hai Minar Bana",
        "Chand Meri Zameen",
        "Ham Sb Ka Parcham",
        "Shukria Pakistan",
        "Jeevy Jeevy Pakistan"
    )
    /**
     * Parallel to songTitle by index, so adding or reordering a song means changing both arrays in
     * the same way.
     */
    private var songArray = intArrayOf(
        R.raw.i_love_my_pakistan,
        R.raw.tu_salamat_watan,
        R.raw.aey_quaid_e_azam_tera_ehsan_hai,
        R.raw.hamara_parcham,
        R.raw.maun_ki_dua_puri,
        R.raw.mera_pegham_pakistan,
        R.raw.is_parcham_ke,
        R.raw.yeh_watan_tumhara_hai,
        R.raw.mere_watan_aqadtain,
        R.raw.dosti_army_song,
        R.raw.sada_rehna_pakistan_zindabad,
        R.raw.hum_tere_sipahi_hain,
        R.raw.main_ne_lanma_hai,
        R.raw.pakistan_jiya_hai,
        R.raw.sada_rahy_tu_salamat,
        R.raw.ik_soch_py_ha_minar_bna,
        R.raw.chand_meri_zameen,
        R.raw.hum_sub_ka_pakistan ,
        R.raw.shukriya_pakistan,
        R.raw.pakistan_jiya_hai
    )
    lateinit var songName: TextView
    private lateinit var back: Button
    private lateinit var next: Button
    lateinit var playPause: Button
    private lateinit var startTime: TextView
    private lateinit var endTime: TextView
    private lateinit var mediaSeekbar: SeekBar
    private lateinit var handler: Handler
    private lateinit var runnable: Runnable
    /**
     * Built once in onCreate and re-attached by setPlayer to each new MediaPlayer, because every
     * new player starts without it.
     */
    private var onComplete: MediaPlayer.OnCompletionListener? = null
    private lateinit var imgShuffle: ImageView
    private lateinit var imgRepeat: ImageView
    var barVisualizer: BarVisualizer? = null
    private lateinit var nativeAdLayout: NativeAdLayout
    private lateinit var nativePlaceHolder: FrameLayout
    private lateinit var bannerAdView: AdView
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        nativeAdLayout = findViewById(R.id.native_ad_container)
        nativePlaceHolder = findViewById(R.id.nativePlaceHolder)
        bannerAdView = findViewById(R.id.bannerAdView)
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSetting: FirebaseRemoteConfigSettings =
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build()
        // The minimum fetch interval of 60 seconds limits how often fresh remote values can be
        // fetched, and until then the admob_config XML supplies defaults.
        firebaseRemoteConfig!!.setConfigSettingsAsync(configSetting)
        firebaseRemoteConfig!!.setDefaultsAsync(R.xml.admob_config)
        loadBannerAdAdMob(bannerAdView)
        loadFacebookInter()
        // The extra is an index, not a resource id. A value outside 0..19 makes
        // songTitle[position] below throw.
        position = intent.getIntExtra("songId", 0)
        songName = findViewById(R.id.songName)
        startTime = findViewById(R.id.startTime)
        endTime = findViewById(R.id.endTime)
        mediaSeekbar = findViewById(R.id.mediaPlayerSeekbar)
        songName = findViewById(R.id.songName)
        next = findViewById(R.id.next)
        back = findViewById(R.id.back)
        playPause = findViewById(R.id.playpause)
        barVisualizer = findViewById(R.id.visualizer)
        imgRepeat = findViewById(R.id.imgRepeat)
        imgShuffle = findViewById(R.id.imgShuffle)
        songName.text = songTitle[position]
        // An empty placeholder, so the first setPlayer has a player to release and mp is
        // initialized even while the permission request is still pending.
        mp = MediaPlayer()
        barVisualizer!!.setColor(ContextCompat.getColor(this, R.color.white))
        barVisualizer!!.setDensity(140f)
        initialize()
        playPause.setBackgroundResource(R.drawable.pause)
        // onCreate runs on the main thread, so this Handler posts there, and the runnable can
        // update views directly.
        handler = Handler(Looper.myLooper()!!)
        // Reading the property runs its getter, which is how the labels get refreshed.
        audioStats
        initializeSeekBar()

        imgShuffle.setOnClickListener { view: View? ->
            if (isShuffle) {
                isShuffle = false
                Toast.makeText(applicationContext, "Shuffle is OFF", Toast.LENGTH_SHORT).show()
                imgShuffle.setColorFilter(ContextCompat.getColor(this, R.color.white))
            } else {
                // Turning shuffle on also turns repeat off and resets its icon.
                isShuffle = true
                Toast.makeText(applicationContext, "Shuffle is ON", Toast.LENGTH_SHORT).show()
                isRepeat = false
                imgShuffle.setColorFilter(ContextCompat.getColor(this, R.color.blue))
                imgRepeat.setColorFilter(ContextCompat.getColor(this, R.color.white))
            }
        }
        imgRepeat.setOnClickListener { view: View? ->
            if (isRepeat) {
                isRepeat = false
                Toast.makeText(applicationContext, "Repeat is OFF", Toast.LENGTH_SHORT).show()
                imgRepeat.setColorFilter(ContextCompat.getColor(this, R.color.white))
            } else {
                // Records the song playing now, so later setPlayer calls keep replaying it while
                // repeat stays on.
                repeatingSongId = songArray.get(position)
                isRepeat = true
                Toast.makeText(applicationContext, "Repeat is ON", Toast.LENGTH_SHORT).show()
                imgRepeat.setColorFilter(ContextCompat.getColor(this, R.color.blue))
                // Looping is set on the player that exists now, so repeat takes effect without
                // restarting the song.
                mp.setLooping(true)
                isShuffle = false
                imgShuffle.setColorFilter(ContextCompat.getColor(this, R.color.white))
            }
        }

        for (i in songArray.indices) {
            if (musicId == songArray[i]) position = i
        }
        next.setOnClickListener(View.OnClickListener {
            if (mp.isPlaying) {
                mp.stop()
                mp.release()
                barVisualizer!!.release()
            }
            // Advances with wraparound: 18 becomes 19, and 19 becomes 0.
            if (position < (songArray.size - 1)) {
                Log.d("positionIs", "" + position)
                position++
            } else {
                position = 0
            }
            initialize()
            songName.text = songTitle[position]
            playPause.setBackgroundResource(R.drawable.pause)
            // Shows on counter 0, 4, 8 and so on, that is on the 1st, 5th and 9th tap, and only if
            // an ad has finished loading.
            if (counter % 4 == 0) {
                if (fInterstitial != null) {
                    if (fInterstitial!!.isAdLoaded) {
                        fInterstitial!!.show()
                        // Starts loading the next ad with a listener that also reloads it when
                        // this one is dismissed.
                        facebookInterstitialAdListener()
                    }
                }
            }
            counter++
        })


        back.setOnClickListener(View.OnClickListener {
            if (mp.isPlaying) {
                mp.stop()
                mp.release()
                barVisualizer!!.release()
            }
            if (position > 0) {
                Log.d("positionIs", "" + position)
                position--
            } else {
                // 19 is the last index of the twenty-song arrays and must change if their size
                // changes.
                position = 19
            }
            initialize()
            songName.text = songTitle[position]
            playPause.setBackgroundResource(R.drawable.pause)
            if (counter % 4 == 0) {
                if (fInterstitial != null) {
                    if (fInterstitial!!.isAdLoaded) {
                        fInterstitial!!.show()
                        facebookInterstitialAdListener()
                    }
                }
            }
            counter++
        })
        onComplete = MediaPlayer.OnCompletionListener { mediaPlayer: MediaPlayer? ->
            playPause.setBackgroundResource(R.drawable.play)
            if (isRepeat) {
                mp.setLooping(true)
                playPause.setBackgroundResource(R.drawable.pause)
            } else if (isShuffle) {
                mp.setLooping(false)
                // Shuffle moves two songs ahead with wraparound: 5 goes to 7, and 19 goes to (19 +
                // 2) % 20 = 1.
                position = (position + 2) % songArray.size
                playPause.setBackgroundResource(R.drawable.pause)
                setPlayer()
            }
        }
        // The player that onCreate started was made before the listener; setPlayer sets it on later ones.
        mp.setOnCompletionListener(onComplete)

        // Each tap toggles playback and refreshes the labels, then calls initializeSeekBar again,
        // which schedules another one-second update.
        playPause.setOnClickListener { view ->
            if (mp.isPlaying) {
                mp.pause()
                playPause.setBackgroundResource(R.drawable.play)
            } else {
                mp.start()
                playPause.setBackgroundResource(R.drawable.pause)
            }
            audioStats
            initializeSeekBar()
        }

        mediaSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags should seek, because progress set by the runnable also fires
                // this callback, with fromUser false.
                if (fromUser) {
                    // Progress is kept in seconds, and seekTo takes milliseconds.
                    mp.seekTo(progress * 1000)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun onStop() {
        super.onStop()
        // Playback stops only when the activity is closing, so music keeps playing while the app
        // is in the background.
        if (this.isFinishing) {
            mp.stop()
        }
    }

    public override fun onBackPressed() {
        mp.stop()
        super.onBackPressed()
    }

    // Updates the elapsed and remaining time labels
    protected val audioStats: Unit
        get() {
            // For duration 185000 ms and position 65000 ms, duration is 185, remaining is 120 and
            // elapsed is 65, giving "01 : 05 " and "02 : 00".
            val duration = mp.duration / 1000 // convert millisecond to second
            val remainingTime =
                (mp.duration - mp.currentPosition) / 1000
            val elapsedTime = duration - remainingTime
            startTime.text = getDurationString(elapsedTime) + " "
            endTime.text = getDurationString(remainingTime)
            return
        }

    private fun initializeSeekBar() {
        // Seek bar max and progress are both whole seconds, which matches the factor of 1000 in
        // the seek listener.
        mediaSeekbar.max = mp.duration / 1000
        runnable = Runnable {
            val mCurrentPosition = mp.currentPosition / 1000
            mediaSeekbar.progress = mCurrentPosition
            audioStats
            // Reposts whatever runnable the field holds, so the update repeats every second until
            // onDestroy clears the handler.
            handler.postDelayed(runnable, 1000)

        }
        handler.postDelayed(runnable, 1000)
    }

    private fun setPlayer(){
        // The player is released before being replaced, so every path into setPlayer drops the
        // previous song and its resources.
        mp.release()
        if (isRepeat) {
            mp = MediaPlayer.create(this, repeatingSongId)
            mp.start()
            mp.setLooping(true)
        } else {
            mp = MediaPlayer.create(this, songArray[position])
            mp.start()
            mp.setLooping(false)
        }
        // Each new player needs the completion listener again, so shuffle and repeat go on working
        // after a track change.
        mp.setOnCompletionListener(onComplete)
        // The visualizer is bound to the new player's audio session, because the old session ended
        // with the release above.
        barVisualizer!!.setPlayer(mp.audioSessionId)
        barVisualizer!!.animate()
    }
    private fun getDurationString(second: Int): String {
        var second = second
        // Hours are dropped: 3725 seconds gives 125 % 60 = 5 and 3725 % 3600 / 60 = 2, shown as
        // "02 : 05".
        val minutes = second % 3600 / 60
        second = second % 60
        return twoDigitString(minutes) + " : " + twoDigitString(second)
    }

    private fun twoDigitString(number: Int): String {
        // Pads single digits with a leading zero: 7 becomes "07", and 12 stays "12".
        if (number == 0) {
            return "00"
        }
        return if (number / 10 == 0) {
            "0$number"
        } else number.toString()
    }

    /**
     * The caller must make sure fInterstitial is not null, because it is dereferenced with !!
     * here.
     */
    fun facebookInterstitialAdListener() {
        interstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
            }

            override fun onInterstitialDismissed(ad: Ad) {
                // Reloads as soon as the ad is closed, so an ad can be ready for the next fourth
                // tap.
                fInterstitial!!.loadAd()
            }

            override fun onError(ad: Ad, adError: AdError) {}
            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}

        }
        fInterstitial!!.loadAd(
            fInterstitial!!.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
        )
    }

    override fun onDestroy() {
        if (fInterstitial != null) {
            fInterstitial!!.destroy()
        }
        // Removes the pending seek-bar runnable before the player is released, so the runnable
        // doesn't read a released player.
        handler.removeCallbacksAndMessages(null)
        mp.release()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Once RECORD_AUDIO is granted, the song that initialize could not start plays.
        if (requestCode == AUDIO_PERMISSION_REQUEST_CODE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            setPlayer()
            // initializeSeekBar set its max from the placeholder player, so the max is set again
            // from the song that just started.
            mediaSeekbar.max = mp.duration / 1000
        }
    }

    fun initialize() {
        // Below Android M the permission is granted at install time, so playback starts straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            checkSelfPermission(Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(RECORD_AUDIO_PERMS, AUDIO_PERMISSION_REQUEST_CODE)
        } else {
            // The visualizer needs the audio permission before playback starts
            setPlayer()
        }
    }

    companion object {
        /**
         * The same code is checked in onRequestPermissionsResult to tell this request apart from
         * others.
         */
        const val AUDIO_PERMISSION_REQUEST_CODE = 102
        val RECORD_AUDIO_PERMS = arrayOf(
            Manifest.permission.RECORD_AUDIO
        )
    }
}
