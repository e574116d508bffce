/*
 * Drives MainActivity under Robolectric against a local CatalogServer that is started before each
 * test and stopped after it, with LunaConstants.mLunaUrl pointed at it so the app's catalog and
 * picture downloads stay on 127.0.0.1. The static helpers build the activity, optionally register
 * GO Launcher in the package manager, and advance the paused main-looper clock while real time
 * passes for background threads. The tests cover the logo screen with and without a launcher, the
 * consent and no-connection dialogs, applying the theme after the ad, back handling, permissions,
 * the store and wallpaper lists, catalog parsing, picture caching and wallpaper cropping.
 */
package com.synotro.themes.animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synotro.themes.animals.util.CustomListAdapter;
import com.synotro.themes.animals.util.LunaConstants;
import com.synotro.themes.animals.util.ParseURL;
import com.synotro.themes.animals.util.WallpaperListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import catalog.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A fresh server for each test; its port is free-chosen, so the URL differs between tests.
     */
    private CatalogServer server;

    @Before
    public void startCatalog() throws Exception {
        // This must run before start(), because the activity reads mLunaUrl when it loads the
        // store.
        server = new CatalogServer();
        LunaConstants.mLunaUrl = server.url();
    }

    @After
    public void stopCatalog() {
        // Frees the port; a test may have stopped the server already, as the cache test does.
        server.stop();
    }

    /** Puts GO Launcher, with its launcher activity, in the package manager. */
    static void installLauncher() {
        // The package is mGoLauncherName and the activity class is that name plus ".Main".
        ComponentName launcher = new ComponentName(LunaConstants.mGoLauncherName, LunaConstants.mGoLauncherName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        Context context = RuntimeEnvironment.getApplication();
        // The activity is registered first so that the MAIN/LAUNCHER filter added next has an
        // activity to attach to, making the package resolvable as a launcher.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    static MainActivity start() {
        // setup() carries the activity through create, start and resume, so the dialogs and
        // layouts exist when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the clock for ms, letting background work (downloads, Glide) finish on the way. */
    static void run(long ms) throws InterruptedException {
        // Each step advances the main-looper clock 100 ms, then sleeps 50 ms of real time so
        // worker threads can post results before the next step; ms is rounded up to whole steps,
        // so run(150) advances 200 ms and run(1900) takes 19 steps.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.store);
        // With a null convertView, each call inflates a new row that is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static Bitmap picture(View row, int button) {
        // This assumes the button shows a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageButton) row.findViewById(button)).getDrawable()).getBitmap();
    }

    private static String lastEvent() {
        // These are the lines the FirebaseAnalytics stub writes under this tag, "name params";
        // with no event logged, get(-1) throws.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        return events.get(events.size() - 1).msg;
    }

    @Test
    public void startWithLauncherShowsMainLayoutWhenTheLogoAnimationEnds() throws Exception {
        installLauncher();
        MainActivity activity = start();
        // At 1.9 s the logo screen is still up; by 4.9 s (after a further 3 s) the main layout has
        // replaced it.
        run(1900);
        assertEquals(View.VISIBLE, visibility(activity, R.id.loadinglayout));
        assertEquals(View.GONE, visibility(activity, R.id.mainlayout));
        run(3000);
        assertEquals(View.GONE, visibility(activity, R.id.loadinglayout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.mainlayout));
        // With a launcher present, the get-launcher link stays invisible.
        assertEquals(0.0f, activity.findViewById(R.id.download).getAlpha(), 0.0f);
    }

    @Test
    public void startWithoutLauncherFadesInTheGetLauncherLinkWhichOpensTheMarket() throws Exception {
        // No installLauncher() here, so GO Launcher is absent.
        MainActivity activity = start();
        View download = activity.findViewById(R.id.download);
        run(1900);
        assertEquals(0.0f, download.getAlpha(), 0.0f);
        // By 5.9 s the link has faded to full opacity, but the main layout still never appears.
        run(4000);
        assertEquals(1.0f, download.getAlpha(), 0.0f);
        assertEquals(View.VISIBLE, visibility(activity, R.id.loadinglayout));
        assertEquals(View.GONE, visibility(activity, R.id.mainlayout));
        download.performClick();
        assertEquals("market://details?id=com.gau.go.launcherex",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void startSizesTheLogoAndTheLinkToFitSmallScreens() {
        // A short screen and a tall one; setQualifiers before each start() makes that activity use
        // the new configuration.
        for (String screen : new String[]{"w320dp-h470dp", "w480dp-h1100dp"}) {
            RuntimeEnvironment.setQualifiers(screen);
            MainActivity activity = start();
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            TextView download = activity.findViewById(R.id.download);
            assertTrue(download.getTextSize() > 0);
            assertTrue(download.getMaxHeight() < height);
            assertTrue(activity.findViewById(R.id.animated_logo).getMinimumHeight() < height);
        }
    }

    @Test
    public void consentDialogOnlyUntilAccepted() {
        MainActivity activity = start();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        assertEquals("Cookies Consent", shadowOf(first).getTitle());
        // The neutral button opens the privacy policy page and does not record consent.
        first.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // idle() runs the work the click posted to the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.themes-site.example/privacy-policy.html",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Consent is still missing, so the second start shows a new dialog.
        start();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preference name and mode 0 (private) reach the same store the app wrote to when OK
        // was pressed.
        assertFalse(activity.getSharedPreferences("localPreferences", 0).getBoolean("isFirstRun", true));

        start();
        // After consent, the third start shows no dialog, so the latest one is still the second.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noConnectionDialogEndsTheProcess() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection at start.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection!", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void applyLaunchesGoLauncherWithTheThemeAfterTheAdAndFinishes() throws Exception {
        installLauncher();
        MainActivity activity = start();
        run(5000);
        activity.findViewById(R.id.applytheme).performClick();
        // The ad is shown first; the InterstitialAd stub only posts onAdClosed, so nothing has
        // finished yet.
        assertFalse(activity.isFinishing());
        // Running the posted onAdClosed starts the launcher, sends the theme broadcast and
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LunaConstants.mGoLauncherName, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.gau.go.launcherex.MyThemes.mythemeaction", broadcast.getAction());
        assertEquals(1, broadcast.getIntExtra("type", 0));
        assertEquals("com.synotro.themes.animals", broadcast.getStringExtra("pkgname"));
        assertTrue(activity.isFinishing());
        // The stub's show() clears loaded, so true here means the app loaded a new ad after the
        // close.
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void backOnTheMainScreenToastsAndLeaves() throws Exception {
        installLauncher();
        MainActivity activity = start();
        run(5000);
        activity.onBackPressed();
        // The first back press only toasts.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2.1 s the second press counts as a first press again, so it toasts and does not
        // finish.
        run(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The third press comes at once after the second, so it finishes and logs an Exit event.
        assertTrue(activity.isFinishing());
        assertTrue(lastEvent().contains("Exit"));
    }

    @Test
    public void startAsksForTheStoragePermissions() {
        MainActivity activity = start();
        // The request holds both permissions in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void storeAndWallpaperButtonsSwitchTheList() {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.store);
        activity.findViewById(R.id.wallpaper_button).performClick();
        assertTrue(list.getAdapter() instanceof WallpaperListAdapter);
        // The event text is compared as the app logs it.
        assertTrue(lastEvent().contains("Buton Wallpaper"));
        activity.findViewById(R.id.store_button).performClick();
        assertTrue(list.getAdapter() instanceof CustomListAdapter);
        assertTrue(lastEvent().contains("Buton Store"));
    }

    @Test
    public void parseUrlPairsTheCatalogTwoThemesARow() throws Exception {
        // img is the server base, which prefixes every picture named in the catalog page.
        String img = server.url().replace("luna.php", "");
        // Three catalog entries give "img;link" items; the first item of a row ends with "~", the
        // second with ",", and the unpaired last item ends with "~".
        assertEquals(img + "bears.png;market://details?id=com.synotro.themes.bears~"
                        + img + "birds.png;market://details?id=com.synotro.themes.birds,"
                        + img + "fish.png;market://details?id=com.synotro.themes.fish~",
                new ParseURL().execute(server.url()).get());
    }

    @Test
    public void storeListsTheCatalogWithPicturesKeptInTheCache() throws Exception {
        MainActivity activity = start();
        ListAdapter store = ((ListView) activity.findViewById(R.id.store)).getAdapter();
        // Three themes, two per row, give 2 rows; row 1 holds only fish, so its second button is
        // gone.
        assertEquals(2, store.getCount());
        View second = row(activity, 1);
        assertEquals(View.GONE, second.findViewById(R.id.button2).getVisibility());

        View first = row(activity, 0);
        // Passing second as convertView makes the adapter reuse that view for row 1.
        store.getView(1, second, null);
        // The first row's picture is still downloading, so its loader shows.
        assertEquals(View.VISIBLE, first.findViewById(R.id.progressBar1).getVisibility());
        run(2000);
        assertEquals(View.GONE, first.findViewById(R.id.progressBar).getVisibility());
        Bitmap bears = picture(first, R.id.button1);
        // The store picture is scaled to a 3:2 width to height, for example 300 px wide gives
        // 300*200/300 = 200 px high.
        assertEquals(bears.getWidth() * 200 / 300, bears.getHeight());

        // With the server down, the new row can only get its picture from the cache.
        server.stop();
        View again = row(activity, 0);
        run(2000);
        assertEquals(bears.getHeight(), picture(again, R.id.button1).getHeight());
    }

    @Test
    public void storeTapOpensTheThemeLinkAfterTheAd() throws Exception {
        MainActivity activity = start();
        // Row 0's second button is birds, the second theme of the first row.
        row(activity, 0).findViewById(R.id.button2).performClick();
        assertTrue(lastEvent().contains("Store__market://details?id=com.synotro.themes.birds"));
        // The ad stub's posted close runs here and opens the theme's market link.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.synotro.themes.birds", intent.getDataString());
    }

    @Test
    public void wallpaperTappedCroppedToTheScreenAndSet() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.wallpaper_button).performClick();
        // The wallpaper list also pairs its entries two a row, and the last row has one.
        assertEquals(2, ((ListView) activity.findViewById(R.id.store)).getAdapter().getCount());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.button2).getVisibility());

        View first = row(activity, 0);
        run(2000);
        Bitmap thumbnail = picture(first, R.id.button1);
        // Wallpaper thumbnails are twice as high as they are wide.
        assertEquals(thumbnail.getWidth() * 2, thumbnail.getHeight());
        first.findViewById(R.id.button1).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.crop_layout));

        activity.findViewById(R.id.setwall).performClick();
        // Runs what setwall posted, including the toast and hiding the crop layout.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper Setup Succesfull!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(activity, R.id.crop_layout));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The set bitmap stays below 1200 px high and keeps the screen's width-to-height ratio
        // within 0.01.
        assertTrue(wallpaper.getHeight() < 1200);
        assertEquals((float) width / height, (float) wallpaper.getWidth() / wallpaper.getHeight(), 0.01f);
    }

    @Test
    public void backClosesTheCropLayout() {
        MainActivity activity = start();
        activity.findViewById(R.id.wallpaper_button).performClick();
        row(activity, 0).findViewById(R.id.button1).performClick();
        // With the crop layout open, back closes it instead of counting toward exit.
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(activity, R.id.crop_layout));
        assertFalse(activity.isFinishing());
    }
}
