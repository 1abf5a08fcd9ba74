package zalnomex.callernameannouncer.zalnomexData;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import zalnomex.callernameannouncer.MainPage;

public class SpashScreen extends Activity {
    /**
     * Loaded here once per run; MainPage shows it on the first tap that finds it loaded.
     */
    public static InterstitialAd mInterstitialAdMob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created and loaded before the 2-second delay, so the ad has that time to load before
        // MainPage can show it.
        mInterstitialAdMob = new InterstitialAd(this);
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());

        // Counts the runs in "posi"; FlashAlertsSMS shows its rate dialog while it is 1 to 25.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // This runs on every onCreate, so a recreated splash counts as another run.
        prefs.edit().putInt("posi", prefs.getInt("posi", 0) + 1).commit();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SpashScreen.this, MainPage.class));
                // Finishing takes the splash off the back stack, so Back from MainPage leaves the
                // app.
                finish();
            }
        }, 2000);
    }

    public static void showAdmobInterstitial() {
        // mInterstitialAdMob is null until some SpashScreen has run onCreate.
        mInterstitialAdMob.show();
    }
}
