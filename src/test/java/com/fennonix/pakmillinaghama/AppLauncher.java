/*
 * Runs the app end to end for two screens. start resolves an intent's component by class name,
 * builds that activity through setup and prints the non-empty texts of its view tree depth first.
 * run starts the launcher screen, moves the main looper's fake clock forward 6 s, then starts
 * whatever intent that screen recorded.
 */
package com.fennonix.pakmillinaghama;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The start: runs the app in Robolectric, its host here, as a device would (README: "Run the app").
 * Robolectric creates App from the manifest; this grants the permissions the user would grant,
 * gives each raw song a length so that MediaPlayer can "play" it, starts the launch intent, lets
 * the splash's 6 s pass and prints each screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Every data source, whatever the raw id, reports 180_000 ms, that is three minutes.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // The launch intent names the manifest's launcher activity, so the first screen is
        // whichever the manifest declares.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        // idleFor runs every task posted for the next 6000 ms of fake time, including the delayed
        // start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        // Robolectric only records started intents, so the next screen is built here; if none was
        // recorded the intent is null and start throws NullPointerException.
        start(shadowOf(activity).getNextStartedActivity());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and making it visible, so its
        // views exist before printing.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Screen: " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        // Empty texts are skipped so only labels with content print.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so a parent's text prints before its
            // children's.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
