// Stand-in for the Google Mobile Ads SDK's interstitial, which no registry here serves.
// It shows no ad: loading marks it loaded, and showing it uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        // Marked loaded at once. The SDK loads over the network, asynchronously.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
