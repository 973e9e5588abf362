/*
 * Drives PlayerActivity in Robolectric, where ShadowMediaPlayer fakes playback. @Before gives
 * every source a length of 245 s, so a song ends only when the main looper's fake clock is
 * advanced past that. play grants RECORD_AUDIO and builds the screen with a songId extra; helpers
 * read which raw resource the player holds, the play/pause background and the buttons' tints.
 * Facebook test mode is static and reset after each test.
 */
package com.fennonix.pakmillinaghama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.AdSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * assertTint compares against SRC_ATOP filters of these two colours.
     */
    private static final int BLUE = 0xFF2196F3;
    private static final int WHITE = 0xFFFFFFFF;

    @Before
    public void songsLast245Seconds() {
        // 245_000 ms is 4 min 5 s; the seek bar, the time labels and the end-of-song tests all
        // derive from it.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(245_000, 0));
    }

    @After
    public void noTestAds() {
        AdSettings.setTestMode(false);
    }

    private static PlayerActivity play(int songId) {
        // Granted first, because without it the screen asks and plays nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("songId", songId);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static int playing(PlayerActivity player) {
        // Asserting playback first makes a stopped player fail rather than report its source.
        assertTrue(player.getMp().isPlaying());
        // getSourceResId shows which raw song was set as the data source.
        return shadowOf(player.getMp()).getSourceResId();
    }

    private static int image(PlayerActivity player) {
        // The play/pause state is read from the drawable set as the button's background.
        return shadowOf(player.getPlayPause().getBackground()).getCreatedFromResId();
    }

    private static void click(PlayerActivity player, int id) {
        player.findViewById(id).performClick();
    }

    private static void assertTint(PlayerActivity player, int id, int color) {
        // Relies on PorterDuffColorFilter equality comparing colour and mode.
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) player.findViewById(id)).getColorFilter());
    }

    @Test
    public void playsTheChosenSongWithItsTitleAndLoadsItsAds() {
        PlayerActivity player = play(5);
        assertEquals("Pakistan Pakistan", text(player, R.id.songName));
        assertEquals(R.raw.mera_pegham_pakistan, playing(player));
        assertEquals(R.drawable.pause, image(player));
        assertNotNull(player.getFInterstitial());
    }

    @Test
    public void withoutRecordAudioItAsksAndPlaysNothing() {
        // A device answers getDuration on an idle player with an error; Robolectric needs a source.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("idle")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("songId", 2);
        // Built without granting RECORD_AUDIO, unlike play.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(player).getLastRequestedPermission().requestedPermissions);
        assertFalse(player.getMp().isPlaying());

        // The user grants it: the song plays.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric does not deliver the grant result, so it is passed in by hand.
        player.onRequestPermissionsResult(PlayerActivity.AUDIO_PERMISSION_REQUEST_CODE,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(R.raw.aey_quaid_e_azam_tera_ehsan_hai, playing(player));
    }

    @Test
    public void playPausePausesAndResumes() {
        PlayerActivity player = play(0);
        click(player, R.id.playpause);
        assertFalse(player.getMp().isPlaying());
        assertEquals(R.drawable.play, image(player));
        click(player, R.id.playpause);
        assertTrue(player.getMp().isPlaying());
        assertEquals(R.drawable.pause, image(player));
    }

    @Test
    public void nextAndBackWrapAroundTheList() {
        // Song 19 is the last of 20: next wraps 19 + 1 = 20 to 0, "I Love My Pakistan"; two backs
        // then go 0 to 19 to 18, "Shukria Pakistan".
        PlayerActivity player = play(19);
        click(player, R.id.next);
        assertEquals("I Love My Pakistan", text(player, R.id.songName));
        assertEquals(R.raw.i_love_my_pakistan, playing(player));
        click(player, R.id.back);
        click(player, R.id.back);
        assertEquals("Shukria Pakistan", text(player, R.id.songName));
        assertEquals(R.raw.shukriya_pakistan, playing(player));
    }

    @Test
    public void aLoadedFacebookInterstitialShowsOnTheFirstAndEveryFourthPress() {
        AdSettings.setTestMode(true);
        PlayerActivity player = play(0);
        for (int press = 1; press <= 5; press++) {
            // Presses alternate next and back; an ad shows on presses 1 and 5 and none on 2 to 4.
            click(player, press % 2 == 0 ? R.id.back : R.id.next);
            Intent started = shadowOf(player).getNextStartedActivity();
            if (press == 1 || press == 5) {
                assertEquals("com.facebook.ads.AudienceNetworkActivity", started.getComponent().getClassName());
            } else {
                // A press without an ad starts no activity, since the song changes in place.
                assertNull(started);
            }
        }
    }

    @Test
    public void shuffleAndRepeatToggleAndTurnEachOtherOff() {
        PlayerActivity player = play(0);
        // Turning one mode on turns the other off, as the white tint after each switch shows.
        click(player, R.id.imgShuffle);
        assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
        assertTint(player, R.id.imgShuffle, BLUE);
        click(player, R.id.imgRepeat);
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
        assertTint(player, R.id.imgRepeat, BLUE);
        assertTint(player, R.id.imgShuffle, WHITE);
        click(player, R.id.imgShuffle);
        assertTint(player, R.id.imgRepeat, WHITE);
        // Repeat is off, so next plays the next song rather than the repeated one.
        click(player, R.id.next);
        // Shuffle is on here, yet next still moves one place, 0 to 1.
        assertEquals(R.raw.tu_salamat_watan, playing(player));
        click(player, R.id.imgShuffle);
        assertEquals("Shuffle is OFF", ShadowToast.getTextOfLatestToast());
        assertTint(player, R.id.imgShuffle, WHITE);
    }

    @Test
    public void atTheEndOfASongRepeatLoopsItAndShufflePlaysTheOneTwoPlacesOn() {
        PlayerActivity player = play(3);
        click(player, R.id.imgRepeat);
        // 250_000 ms passes the 245 s end once, and repeat restarts the same song 3.
        advance(250_000);
        assertEquals(R.raw.hamara_parcham, playing(player));

        player = play(19);
        click(player, R.id.imgShuffle);
        // 246_000 ms, just past 245 s, ends one song per advance: 19 + 2 = 21 wraps to 1,
        // tu_salamat_watan; then 1 + 2 = 3, hamara_parcham.
        advance(246_000);
        assertEquals(R.raw.tu_salamat_watan, playing(player));
        advance(246_000);
        assertEquals(R.raw.hamara_parcham, playing(player));
        // After next, the end of the song still shuffles.
        click(player, R.id.next);
        advance(246_000);
        // next moves 3 to 4, then the end shuffles 4 + 2 = 6.
        assertEquals(R.raw.is_parcham_ke, playing(player));
    }

    @Test
    public void seekBarAndTimeLabelsFollowPlaybackAndDraggingSeeks() {
        PlayerActivity player = play(0);
        SeekBar bar = player.findViewById(R.id.mediaPlayerSeekbar);
        // The maximum is in seconds: 245_000 ms / 1000 = 245.
        assertEquals(245, bar.getMax());
        advance(61_500);
        // The bar is moved once a second, so it is at most a second behind the player.
        assertEquals(player.getMp().getCurrentPosition() / 1000, bar.getProgress(), 1);
        click(player, R.id.playpause);
        assertEquals("01 : 02 ", text(player, R.id.startTime));
        // The end label shows what remains: 245 - 62 = 183 s, that is 03 : 03.
        assertEquals("03 : 03", text(player, R.id.endTime));

        // fromUser true stands for a drag; 120 on the bar means 120_000 ms in the player.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 120, true);
        advance(0); // the seek completes on the looper
        assertEquals(120_000, player.getMp().getCurrentPosition());
    }

    @Test
    public void backStopsPlaybackAndClosesThePlayer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Built with no songId extra.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity player = controller.get();
        // Called directly, so no back key event is needed.
        player.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player.getMp()).getState());
        assertTrue(player.isFinishing());

        // Once destroyed, the player is released and the labels' clock no longer runs.
        controller.pause().stop().destroy();
        // END is the state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.getMp()).getState());
        TextView elapsed = player.findViewById(R.id.startTime);
        // Clearing the label means any later tick would show as new text.
        elapsed.setText("");
        // 2000 ms covers at least two ticks of a once-a-second clock.
        advance(2000);
        assertEquals("", elapsed.getText().toString());
    }
}
