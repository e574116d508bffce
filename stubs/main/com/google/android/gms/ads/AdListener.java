// Stand-in for Google Mobile Ads: the listener the app sets on an interstitial.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
