/*
 * Builds and shows two alert dialogs: a consent notice and a no-connection notice. Both methods
 * store the given context in a static field that the button handlers read later. Each method adds
 * an icon to the positive button once the dialog is shown, and shows the dialog only when the
 * context is an Activity that is not finishing. The consent dialog's OK records in the
 * "localPreferences" file that the first run has passed; the connection dialog's OK ends the app's
 * process.
 */
package com.synotro.themes.animals.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.synotro.themes.animals.R;

public class Dialogs {
    /**
     * Assigned in DialogFirst and read by its OK handler; it is only valid after DialogFirst has
     * run.
     */
    private static SharedPreferences settings;
    /**
     * Overwritten by each dialog call, so a handler uses the context of the latest call, not
     * necessarily the one that built its dialog.
     */
    private static Context mContext =null;

    public static void DialogFirst(Context context,AlertDialog mDialogFirst) {
        mContext=context;

        settings = mContext.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mContext)
                .setIcon(android.R.drawable.stat_notify_error)
                .setTitle("Cookies Consent")
                .setMessage("    We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. \n \n    We also share such identifiers and other information from your device with our social media, advertising and analytics partners. \n    In order to use this App your consent is required.")
                .setPositiveButton("OK",new  DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,  int which) {
                        // Writing false here marks consent as given; the code does not show how
                        // isFirstRun is read.
                        settings.edit().putBoolean("isFirstRun", false).apply();

                    }
                })
                .setNeutralButton("Learn More", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // ActivityNotFoundException is caught and printed when no app can open the
                        // privacy-policy page, so the button fails without crashing.
                        try {
                            mContext.startActivity(new Intent(
                                    Intent.ACTION_VIEW, Uri
                                    .parse("http://www.themes-site.example/privacy-policy.html")));
                        }
                        catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    }

                });
        final AlertDialog mDialogFirst1 = dlgAlert.create();

        // Dialog buttons exist only after the dialog is shown, so the icon is set in the show
        // listener and not right after create().
        mDialogFirst1.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yes, 0, 0, 0);
            }
        });
        // The cast assumes the context is an Activity; showing a dialog for a finishing activity
        // is skipped.
        if (context != null  && !((Activity) context).isFinishing()){
            mDialogFirst1.show();
        }
    }

    public static void DialogInternet(Context context,AlertDialog mDialogFirst) {
        mContext=context;
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mContext)
                .setIcon(android.R.drawable.stat_notify_error)
                .setTitle("Internet Connection!")
                .setMessage("    This app requires internet connection, please connect to the interent and try again.")
                .setPositiveButton("OK",new  DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,  int which) {
                        // Kills the app's own process outright instead of finishing an activity,
                        // so the user has to relaunch after connecting.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

        final AlertDialog mDialogFirst1 = dlgAlert.create();

        mDialogFirst1.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yes, 0, 0, 0);
           }
        });
        if (context != null  && !((Activity) context).isFinishing()){
            mDialogFirst1.show();
        }
    }

}
