/*
 * Runs the app's single screen. On creation it blocks until a ParseURL task returns a
 * comma-separated string from LunaConstants.mLunaUrl, splits it into the static src array, opens a
 * disk cache and builds the UI. Two tab buttons swap the adapter of one ListView between a store
 * list built from src and the cache, and a wallpaper list that drives a crop layout. An animated
 * logo plays on a loading layout; if the launcher package is installed the loader is hidden when
 * the animation ends, and if not, a link to its market page fades in. The apply button shows a
 * loaded interstitial and applies the theme once it closes, or applies the theme at once.
 */
package com.synotro.themes.animals;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jakewharton.disklrucache.DiskLruCache;
import com.synotro.themes.animals.util.AnimatedLogoFragment;
import com.synotro.themes.animals.util.CustomListAdapter;
import com.synotro.themes.animals.util.Dialogs;
import com.synotro.themes.animals.util.LunaConstants;
import com.synotro.themes.animals.util.ParseURL;
import com.synotro.themes.animals.util.PermisionHandler;
import com.synotro.themes.animals.util.ThemeUtils;
import com.synotro.themes.animals.util.WallpaperListAdapter;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

public class MainActivity extends AppCompatActivity {
    /**
     * Static and filled once in onCreate by splitting mString on commas. The initial list and each
     * store-tab click copy it into a new ArrayList for CustomListAdapter.
     */
    public static String[] src;
    //Cache variable
    public DiskLruCache mCache;
    public ParseURL mTask = new ParseURL();
    public String mString;
    public ListView mStore;
    public AlertDialog dialogconscent;
    public AlertDialog dialoginternet;
    public Context mContext;
    public Animation animationFadeIn;
    public PackageManager mPackageManager;
    /**
     * Set when the apply button shows an interstitial, which is what makes it attach the close
     * listener. Reset inside onAdClosed.
     */
    public boolean show = false;
    public InterstitialAd mInterstitialAd;
    public RelativeLayout mainlayout;
    public RelativeLayout cropLayout;
    /**
     * Background colour of the selected tab, paired with white text. colornotset marks the other
     * tab, paired with black text.
     */
    public int colorset = Color.rgb(97, 97, 97);
    public int colornotset = Color.rgb(224, 224, 224);
    /**
     * Set by the first back press and cleared by a 2000 ms delayed task, so a second press inside
     * that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Starts true and is replaced in onCreate by the package lookup. It decides whether the
     * download link fades in and whether the loader is hidden at animation end.
     */
    private Boolean isLauncherInstalled = true;
    /**
     * Parsed from the app_setup string resource with Integer.parseInt, which throws
     * NumberFormatException if the resource is not a plain integer.
     */
    public int mAppSetup;

    public MainActivity() {
    }

    public void onStart() {
        super.onStart();
        SharedPreferences preferences = this.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        // The flag is read from "localPreferences" with a default of true, so a fresh install
        // shows the first-run dialog; nothing here writes the flag. The isFinishing check keeps a
        // dialog from being attached to a window that is going away.
        if (preferences.getBoolean("isFirstRun", true) && !this.isFinishing()) {
            Dialogs.DialogFirst(this, dialogconscent);
        }

        // Runs on every onStart, so connectivity is rechecked each time the activity returns to
        // the foreground.
        if (!ThemeUtils.isInterentConnection(this)) {
            if (!this.isFinishing()) {
                Dialogs.DialogInternet(this, dialoginternet);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched first because every click listener and the back handler log through this
        // instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (PermisionHandler.shouldAskPermissions()) {
            PermisionHandler.verifyStoragePermissions(this);
        }

        this.getIntent().setAction(".(-2T*+m(Vx-");
        // This one interstitial is shared by the apply button and both list adapters.
        this.mInterstitialAd = ThemeUtils.initAds(this);

        mAppSetup = Integer.parseInt(this.getResources().getString(R.string.app_setup));

        //Get activity context
        mContext = this;

        //Get the package manager
        mPackageManager = mContext.getPackageManager();

        //Load animations
        animationFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);

        //Execute parsing
        try {
            // get() blocks the main thread until the task returns its string, so src exists before
            // any adapter is built below.
            mString = mTask.execute(LunaConstants.mLunaUrl).get();
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        }
        Log.d("JSWa", mString);
        // String.split drops trailing empty entries, e.g. "a,b," gives two items, while "a,,b"
        // keeps an empty middle one.
        src = mString.split(",");
        //Create cache directory
        File mCacheFile = new File(LunaConstants.mLunaCache, LunaConstants.mCacheDir);
        // mkdir creates only the last path component, so mLunaCache must already exist.
        if (!mCacheFile.exists()) {
            mCacheFile.mkdir();
        }

        //Open cache and create an cache object
        try {
            // Opens in getCacheDir(), not in the directory made above, with two values per entry.
            // A different mAppVesion makes DiskLruCache discard its existing entries. On
            // IOException mCache stays null and is passed to CustomListAdapter as is.
            mCache = DiskLruCache.open(getCacheDir(), LunaConstants.mAppVesion, 2, LunaConstants.mMemSize);
        } catch (IOException e) {
            Log.d("JSWa", "Cache nu poate fi deschis");
        }
        //------------------------------BEGIN UI------------------------------//

        Typeface type = Typeface.createFromAsset(this.getAssets(), "NanumBrushScript-Regular.ttf");
        // Screen size in pixels; every size computed below scales from it.
        final DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Must come before the findViewById calls that follow.
        this.setContentView(R.layout.activity_main);
        // civ and btn are final so the wallpaper tab listener can pass them to
        // WallpaperListAdapter.
        final CropImageView civ = this.findViewById(R.id.cropImageView);
        final Button btn = this.findViewById(R.id.setwall);
        btn.setTypeface(type);

        final Button mStoreButton = this.findViewById(R.id.store_button);
        final Button mWallpaperButton = this.findViewById(R.id.wallpaper_button);
        // The store tab starts selected, which matches the CustomListAdapter set at the end of
        // onCreate.
        mStoreButton.setBackgroundColor(colorset);
        mStoreButton.setTextColor(Color.WHITE);
        mWallpaperButton.setBackgroundColor(colornotset);
        mWallpaperButton.setTextColor(Color.BLACK);
        mStoreButton.setTypeface(type);
        mWallpaperButton.setTypeface(type);

        cropLayout = this.findViewById(R.id.crop_layout);
        final RelativeLayout mainLayout = this.findViewById(R.id.mainlayout);
        // Each click recolours both tabs and builds a new adapter rather than reusing the earlier
        // one.
        mStoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mStoreButton.setBackgroundColor(colorset);
                mWallpaperButton.setBackgroundColor(colornotset);
                mStoreButton.setTextColor(Color.WHITE);
                mWallpaperButton.setTextColor(Color.BLACK);
                ArrayList<String> srcList = new ArrayList<String>(Arrays.asList(src));
                mStore.setAdapter(new CustomListAdapter(mContext, srcList, mCache, mInterstitialAd,mFirebaseAnalytics));
                Log.d("TEST", src[0]);

                Bundle params = new Bundle();
                params.putString("Event","Buton Store");
                mFirebaseAnalytics.logEvent("EVENT BUTON",params);

            }
        });

        mWallpaperButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mWallpaperButton.setBackgroundColor(colorset);
                mStoreButton.setBackgroundColor(colornotset);
                mWallpaperButton.setTextColor(Color.WHITE);
                mStoreButton.setTextColor(Color.BLACK);
                mStore.setAdapter(new WallpaperListAdapter(mContext, mInterstitialAd, cropLayout, mainLayout, civ, btn,mFirebaseAnalytics));
                Log.d("TEST", src[0]);

                Bundle params = new Bundle();
                params.putString("Event","Buton Wallpaper");
                mFirebaseAnalytics.logEvent("EVENT BUTON",params);

            }
        });

        final TextView mDownload = this.findViewById(R.id.download);
        // Starts fully transparent. It becomes visible only through the fill callback, and only
        // when the launcher is missing.
        mDownload.setAlpha(0.0F);
        mDownload.setTypeface(type);

        //Check if launcher is installed
        isLauncherInstalled = ThemeUtils.isApkInstalled(LunaConstants.mGoLauncherName, mPackageManager);
        //Set text
        mDownload.setText(R.string.get_launcher);
        //Add an clickListener
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bundle params = new Bundle();
                    params.putString("Event","Download Launcher");
                    mFirebaseAnalytics.logEvent("EVENT BUTON",params);

                    // The market URI opens the store app's page for the launcher. If no app
                    // handles it, ActivityNotFoundException is caught and logged.
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + LunaConstants.mGoLauncherName)
                    )
                    );
                } catch (ActivityNotFoundException anfe) {
                    Log.e("1", "1");
                }
            }
        });

        //Get the logo container
        final View logoView = this.findViewById(R.id.animated_logo);
        final View logoSubtitle = this.findViewById(R.id.logo_subtitle);

        // Three independent checks run in order, and later ones overwrite earlier sizes. With
        // height 990 and width 720, the first check gives a 750x500 logo, then the third overrides
        // it with factor (890*100)/997 = 89, giving 445 high and 667 wide.
        if (dm.heightPixels > 987 && dm.widthPixels > 510) {
            logoView.setMinimumHeight(500);
            logoView.setMinimumWidth(750);
            logoSubtitle.setMinimumWidth(500);
            logoSubtitle.setMinimumWidth(48);

            mDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mDownload.setHeight(100);
            mDownload.setWidth(100);
        }
        // For width 480 the logo height is 380 and its width 380*750/500 = 570. The factor is
        // 480*100/512 = 93, so text is 17*93/100 = 15 sp and the link is 93x93.
        if (dm.widthPixels <= 510) {
            logoView.setMinimumHeight(dm.widthPixels - 100);
            logoView.setMinimumWidth(((dm.widthPixels - 100) * 750) / 500);
            logoSubtitle.setMinimumWidth(dm.widthPixels - 100);
            logoSubtitle.setMinimumWidth(((dm.widthPixels - 100) * 48) / 500);
            mDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17 * ((dm.widthPixels * 100) / 512) / 100);
            mDownload.setHeight(((dm.widthPixels * 100) / 512) * 100 / 100);
            mDownload.setWidth(((dm.widthPixels * 100) / 512) * 100 / 100);
        }
        // For height 800 the factor is (700*100)/997 = 70, giving a 350x525 logo, 11 sp text and a
        // 70x70 link. This overrides the narrow-screen sizes when both checks match.
        if (dm.heightPixels <= 997) {
            logoView.setMinimumHeight((((dm.heightPixels - 100) * 100) / 997) * 500 / 100);
            logoView.setMinimumWidth((((dm.heightPixels - 100) * 100) / 997) * 750 / 100);
            logoSubtitle.setMinimumWidth((((dm.heightPixels - 100) * 100) / 997) * 500 / 100);
            logoSubtitle.setMinimumWidth((((dm.heightPixels - 100) * 100) / 997) * 48 / 100);
            mDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17 * (((dm.heightPixels - 100) * 100) / 997) / 100);
            mDownload.setHeight((((dm.heightPixels - 100) * 100) / 997) * 100 / 100);
            mDownload.setWidth((((dm.heightPixels - 100) * 100) / 997) * 100 / 100);
        }
        //Get the animated logo fragment
        final AnimatedLogoFragment logoFragment = (AnimatedLogoFragment) this.getFragmentManager().findFragmentById(R.id.animated_logo_fragment);
        //Stop animation
        logoFragment.reset();
        //Fade in the get launcher button when the fill animation starts
        logoFragment.setOnFillStartedCallback(new Runnable() {
            @Override
            public void run() {

                //Fade in
                if (!isLauncherInstalled) {
                    // Fades the link in over 1000 ms while the logo fill starts.
                    mDownload.animate().alpha(1.0f).setDuration(1000);
                }
            }
        });

        //Delay the animation to start 2 seconds later
        Handler handler = new Handler();
        // The Handler binds to the main looper, so start() runs on the UI thread 2000 ms after
        // onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Start the animation
                logoFragment.start();

            }
        }, 2000);

        // The loading layout is hidden at animation end only when the launcher is installed.
        if (isLauncherInstalled) {
            logoFragment.isAnimationEnd(new Runnable() {
                @Override
                public void run() {
                    //Hide the loading logo
                    //Set up the main layout visible.
                    RelativeLayout loaderlayout = findViewById(R.id.loadinglayout);
                    loaderlayout.setVisibility(View.GONE);
                    // The mainlayout field is first set here, after the animation, although the
                    // same view was already looked up as the local mainLayout.
                    mainlayout = findViewById(R.id.mainlayout);
                    mainlayout.setVisibility(View.VISIBLE);
                }
            });
        }
        //Get the Listview
        this.mStore = this.findViewById(R.id.store);
        //Size the apply button and the header

        ImageView mLogo = findViewById(R.id.tv_header);
        Button mApplyTheme = this.findViewById(R.id.applytheme);
        RelativeLayout.LayoutParams slp = (RelativeLayout.LayoutParams) mApplyTheme.getLayoutParams();
        // The button is a square of 19.5% of the screen width. At width 1080 that is 210 px, with
        // a top margin of 421 and a right margin of 75.
        slp.width = (dm.widthPixels * 195) / 1000;
        slp.height = (dm.widthPixels * 195) / 1000;
        slp.setMargins(0, ((dm.widthPixels * 390) / 1000), (dm.widthPixels * 70) / 1000, 0);
        mApplyTheme.setTypeface(type);
        mApplyTheme.setText(R.string.b_apply);
        mApplyTheme.setLayoutParams(slp);
        mLogo.getLayoutParams().width = dm.widthPixels;
        // The header spans the full width at 60% of it in height, e.g. 1080x648.
        mLogo.getLayoutParams().height = (dm.widthPixels * 6) / 10;

        this.findViewById(R.id.applytheme).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle params = new Bundle();
                params.putString("Event","Buton Apply");
                mFirebaseAnalytics.logEvent("EVENT BUTON",params);

                // If the ad is not loaded, show stays false, no listener is attached and the theme
                // is applied without finishing the activity.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    show = true;
                } else {
                    //If the ads isn't loaded apply the theme
                    ThemeUtils.applyTheme(mContext);
                }
                //Add the event to know when the ads it's hidden
                if (show) {
                    // Attached after show(); onAdClosed fires later, when the user dismisses the
                    // ad.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Clears the flag and requests the next ad before applying the theme
                            // and finishing the activity.
                            show = false;
                            ThemeUtils.loadads(mInterstitialAd);
                            //Apply the theme after the ad was closed
                            ThemeUtils.applyTheme(mContext);
                            //Close the activity
                            MainActivity.this.finish();
                            super.onAdClosed();
                        }
                    });
                }
            }
        });
        //Set up the list
        ArrayList<String> srcList = new ArrayList<String>(Arrays.asList(src));
        // The initial list matches the store tab shown as selected.
        mStore.setAdapter(new CustomListAdapter(this, srcList, mCache, mInterstitialAd, mFirebaseAnalytics));
        Log.d("TEST", src[0]);
    }


    public void onBackPressed() {

        // An open crop layout is closed first, and that press never counts toward exiting.
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.GONE);
        } else {
            if (doubleBackToExitPressedOnce) {
                Bundle params = new Bundle();
                params.putString("Event","Exit");
                mFirebaseAnalytics.logEvent("EVENT BUTON",params);
                super.onBackPressed();
                return;
            }

            // A first press at t=0 shows the toast. A second press at t=1.5 s exits; at t=2.5 s
            // the flag has been cleared and the press counts as a first press again.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onResume() {
        super.onResume();

    }


    protected void onDestroy() {
        // Each dialog field may be null, so it is checked before isShowing. Cancelling before
        // super.onDestroy keeps a showing dialog from outliving its activity.
        if (this.dialogconscent != null && this.dialogconscent.isShowing()) {
            this.dialogconscent.cancel();
        }

        if (this.dialoginternet != null && this.dialoginternet.isShowing()) {
            this.dialoginternet.cancel();
        }

        super.onDestroy();
    }
}
