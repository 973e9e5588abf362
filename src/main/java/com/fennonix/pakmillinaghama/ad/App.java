/*
 * On process start, sets Firebase Remote Config to a 60-second minimum fetch interval with in-app
 * defaults from admob_config, then fetches and activates remote values. When that succeeds and
 * "adMobConfig" reads exactly "on", it creates an AppOpenManager for this application; otherwise
 * only a log line is written.
 */
package com.fennonix.pakmillinaghama.ad;

import android.app.Application;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.fennonix.pakmillinaghama.R;

public class App extends Application {

    FirebaseRemoteConfig firebaseRemoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        // Settings and defaults are applied asynchronously and are not awaited before the fetch
        // starts.
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.admob_config);
        getConfigValue();

    }

    private void getConfigValue(){

        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        String adMobConfig = firebaseRemoteConfig.getString("adMobConfig");
                        Log.d("TAG", "onComplete: "+adMobConfig);
                        if(adMobConfig.equals("on")){
                            // The new manager is not stored by App.
                            new AppOpenManager(App.this);
                        }
                    } else {
                        Log.d("TAG", "onComplete: ");
                    }
                });

    }
}
