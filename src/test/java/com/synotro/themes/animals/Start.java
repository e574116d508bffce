package com.synotro.themes.animals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;

import com.synotro.themes.animals.util.LunaConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import catalog.CatalogServer;

/**
 * Starts the app in its host, Robolectric (a JUnit runner, hence the @Test): MainActivity with the catalog
 * stand-in serving the store and GO Launcher installed, the clock run past the logo animation; then prints
 * what the screen shows. The README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        CatalogServer server = new CatalogServer();
        LunaConstants.mLunaUrl = server.url();
        MainActivityTest.installLauncher();
        MainActivity activity = MainActivityTest.start();
        // 6000 ms is past the logo animation, which the tests find over by 4.9 s.
        MainActivityTest.run(6000);
        for (int id : new int[]{R.id.loadinglayout, R.id.mainlayout, R.id.crop_layout}) {
            if (activity.findViewById(id).isShown()) {
                System.out.println("Visible layout: " + activity.getResources().getResourceEntryName(id));
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only a showing one is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
        }
        for (int id : new int[]{R.id.applytheme, R.id.store_button, R.id.wallpaper_button}) {
            System.out.println("Button: " + ((Button) activity.findViewById(id)).getText());
        }
        ListView store = activity.findViewById(R.id.store);
        // Each row holds up to two themes, so the count is half the catalog, rounded up.
        for (int i = 0; i < store.getAdapter().getCount(); i++) {
            System.out.println("Store row " + (i + 1) + ": " + store.getAdapter().getItem(i));
        }
        server.stop();
    }
}
