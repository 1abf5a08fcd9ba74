/*
 * Robolectric tests of the launch path: the splash counts the run and loads the interstitial, then
 * MainPage opens and shows that ad on its first tap.
 */
package zalnomex.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalnomex.callernameannouncer.zalnomexData.SpashScreen;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    @Test
    public void launcherCountsTheRunLoadsTheInterstitialAndOpensMainPage() {
        Activity main = Screens.launch();

        assertTrue(main instanceof MainPage);
        // Preferences start empty in each test, so one launch gives posi 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("posi", 0));
        assertTrue(SpashScreen.mInterstitialAdMob.isLoaded());
    }

    @Test
    public void mainPageOpensItsScreensAndShowsTheInterstitialOnce() {
        Activity main = Screens.launch();

        assertTrue(Screens.tap(main, R.id.cns1) instanceof CallerNameSpkActivity);
        assertFalse(SpashScreen.mInterstitialAdMob.isLoaded());
        // Reloading by hand checks the next tap: the ad stays loaded after the cns2 tap, so only
        // the first tap shows it.
        SpashScreen.mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
        assertTrue(Screens.tap(main, R.id.cns2) instanceof FlashAlertsActivity);
        assertTrue(SpashScreen.mInterstitialAdMob.isLoaded());
    }
}
