/*
 * Binds each list entry to a row of two image buttons, where an entry holds up to two "image;link"
 * pairs joined by "~", such as "img1;link1~img2;link2". getView splits the entry, hands each image
 * key to BitmapWorkerTask along with a button, the shared DiskLruCache and a spinner, and wires
 * the button's click to log an analytics event. Each click then shows the interstitial ad first
 * when one is loaded, and opens the link after the ad closes, or opens the link right away
 * otherwise. ThemeUtils.loadads reloads the ad after each close.
 */
package com.synotro.themes.animals.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jakewharton.disklrucache.DiskLruCache;
import com.synotro.themes.animals.R;

import java.util.ArrayList;

/**
 * Custom List Adapter Class extending BaseAdapter
 */
public class CustomListAdapter extends BaseAdapter {
    /**
     * Static, so every adapter shares one analytics instance, and each constructor call replaces
     * it.
     */
    public static FirebaseAnalytics mAnalytics;
    public InterstitialAd mInterstitialAd;
    public String[] temp;
    /**
     * Set when a click shows the ad; while it is true, the click registers the close listener that
     * opens the link, and that listener clears it.
     */
    public boolean show = false;
    private Context mContext;
    private DiskLruCache mCache;
    private ArrayList<String> listData;
    private LayoutInflater layoutInflater;
    /**
     * Reassigned on every getView call, so these hold the progress bars of the row bound most
     * recently.
     */
    public ProgressBar spinner;
    public ProgressBar spinner1;

    public CustomListAdapter(Context context, ArrayList<String> listData, DiskLruCache mMemoryCache, InterstitialAd interstitalad, FirebaseAnalytics mFirebaseAnalytics) {
        this.listData = listData;
        this.mContext = context;
        this.mCache = mMemoryCache;
        layoutInflater = LayoutInflater.from(mContext);
        this.mInterstitialAd = interstitalad;
        this.mAnalytics = mFirebaseAnalytics;
    }

    /**
     * Gives every position its own view type, so a recycled convertView only ever comes from the
     * same position.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // New rows are sized so two buttons fit across the screen; for example, a 1080 px wide
            // display gives (1080 - 50) / 2 = 515 px per button.
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int width = (dm.widthPixels - 50) / 2;

            Bitmap temp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder);
            // Keeps the placeholder's aspect ratio by integer arithmetic: a 200x100 source at
            // width 515 gets height 100 * 515 / 200 = 257.
            Bitmap placeholder = ScaleBitmap(temp, width, (temp.getHeight() * width) / temp.getWidth());
            temp.recycle();

            convertView = layoutInflater.inflate(R.layout.row, null);

            ImageButton mButton = convertView.findViewById(R.id.button1);
            mButton.setMinimumWidth(width);
            mButton.setImageBitmap(placeholder);
            ImageButton mButton1 = convertView.findViewById(R.id.button2);
            mButton1.setMinimumWidth(width);
            mButton1.setImageBitmap(placeholder);

            holder = new ViewHolder();
            holder.button = convertView.findViewById(R.id.button1);
            holder.button1 = convertView.findViewById(R.id.button2);
            // Spinners are looked up here rather than kept in the holder, so the recycled branch
            // below has to find them again.
            spinner = convertView.findViewById(R.id.progressBar);
            spinner1 = convertView.findViewById(R.id.progressBar1);
            spinner.getIndeterminateDrawable().setColorFilter(Color.RED,android.graphics.PorterDuff.Mode.MULTIPLY);
            spinner1.getIndeterminateDrawable().setColorFilter(Color.RED,android.graphics.PorterDuff.Mode.MULTIPLY);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            spinner = convertView.findViewById(R.id.progressBar);
            spinner1 = convertView.findViewById(R.id.progressBar1);
        }

        // temp[0] is the first "image;link" pair; temp[1] exists only when the entry contains "~".
        temp = listData.get(position).split("~");
        Log.d("JSwaaaaa", temp[0]);
        final String[] t1 = temp[0].split(";");
        // At least two parts are needed, because t1[1] is the link that the click handler opens.
        if (t1.length > 1) {

            if (holder.button != null) {
                new BitmapWorkerTask(mContext, holder.button, mCache, spinner).execute(t1[0]);

                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle params = new Bundle();
                        params.putString("Event",  "Store__"+t1[1]);
                        mAnalytics.logEvent("EVENT STORE", params);
                        // When an ad is ready it is shown, and the link waits for the close
                        // listener below; otherwise the link opens at once.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            show=true;
                        } else {
                            mContext.startActivity(viewIntent(t1[1]));
                        }
                        if(show==true){
                            mInterstitialAd.setAdListener(new AdListener() {
                                // After the ad is dismissed, the next ad is requested before the
                                // stored link is opened.
                                public void onAdClosed() {
                                    show = false;
                                    ThemeUtils.loadads(mInterstitialAd);

                                            mContext.startActivity(viewIntent(t1[1]));
                                    super.onAdClosed();
                                }
                            });
                        }
                    }
                });
            }
        }else{
            // When the first pair has no ";", this branch hides the second button and its spinner,
            // and does not touch the first.
            holder.button1.setVisibility(View.GONE);
            spinner1.setVisibility(View.GONE);
        }

        // The second button is filled only when the entry has a second "~" part that also splits
        // into image and link; otherwise it and its spinner are hidden.
        if (temp.length > 1) {
            final String[] t2 = temp[1].split(";");
            if( t2.length > 1){

                if (holder.button1 != null) {
                    new BitmapWorkerTask(mContext, holder.button1, mCache, spinner1).execute(t2[0]);

                    holder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle params = new Bundle();
                            params.putString("Event", "Store__" + t2[1]);
                            mAnalytics.logEvent("EVENT STORE", params);
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                show = true;
                            } else {
                                mContext.startActivity(viewIntent(t2[1]));
                            }
                            if (show == true) {
                                mInterstitialAd.setAdListener(new AdListener() {
                                    public void onAdClosed() {
                                        show = false;
                                        ThemeUtils.loadads(mInterstitialAd);
                                        mContext.startActivity(viewIntent(t2[1]));
                                        super.onAdClosed();
                                    }
                                });
                            }
                        }
                    });

                }
            }else{
                holder.button1.setVisibility(View.GONE);
                spinner1.setVisibility(View.GONE);
            }
        }else{
            holder.button1.setVisibility(View.GONE);
            spinner1.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageButton button;
        ImageButton button1;

    }

    /**
     * Wraps the link in an ACTION_VIEW intent with the BROWSABLE category, so only activities that
     * accept browsable links can receive it.
     */
    private static Intent viewIntent(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }
    /**
     * Draws the source onto a new ARGB_8888 bitmap of the requested size through a scale matrix;
     * scaling 400x200 to 515x257 uses factors 1.2875 and 1.285. The source is left as it is, and
     * the caller recycles it.
     */
    public static Bitmap ScaleBitmap(Bitmap originalImage, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth,wantedHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / originalImage.getWidth(), (float) wantedHeight / originalImage.getHeight());
        canvas.drawBitmap(originalImage, m, new Paint());
        return output;
    }
}
