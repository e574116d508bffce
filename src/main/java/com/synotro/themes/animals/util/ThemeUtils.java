/*
 * Static helpers for the theme app. One opens the launcher and broadcasts a request to apply this
 * package's theme. Others check whether a package is installed or the network is connected, and
 * create or reload the interstitial ad that CustomListAdapter shows.
 */
package com.synotro.themes.animals.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.synotro.themes.animals.R;

public class ThemeUtils {
    private static final String TAG = ThemeUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static boolean applyTheme(Context context) {
        // Opens the launcher first, then broadcasts the theme action with type 1 and this app's
        // package name; the method returns true whatever the outcome.
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(LunaConstants.mGoLauncherName));
        Intent intent = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
        intent.putExtra("type", 1);
        intent.putExtra("pkgname", context.getPackageName());
        context.sendBroadcast(intent);
        return true;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent, and that is the
     * only way found becomes false.
     */
    public static boolean isApkInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename,0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * Connected means an active network exists, is available and is connected; no active network
     * gives false.
     */
    public static boolean isInterentConnection(Context mContext){
        ConnectivityManager conMgr =  (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if ( conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected() ) {
            return true;

        }else{
            return false;
        }
    }

    /**
     * Requests the next ad on the same instance and returns it, so callers can reuse it after each
     * close.
     */
    public static InterstitialAd loadads(InterstitialAd mInterstitialAd) {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        return mInterstitialAd;
    }

    public static InterstitialAd initAds(Context context) {
        // The string resource R.string.inter serves both as the initialization ID and as the ad
        // unit ID; the first ad is requested right away.
        MobileAds.initialize(context, context.getString(R.string.inter));
        InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.inter));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        return mInterstitialAd;
    }
}
