/*
 * Lists the images in the app's "wallpapers" asset folder as rows of up to two thumbnails, and
 * lets the user crop one to the screen's aspect ratio and set it as the device wallpaper. The
 * constructor reads the asset names once and joins them in pairs into "first;second" row entries.
 * getView splits each entry, loads the thumbnails with GlideApp and makes each thumbnail click
 * call SaveWallapaper. SaveWallapaper opens the crop layout and sets the confirm button's handler.
 * That handler shows the interstitial ad first, if one is loaded, and sets the wallpaper when the
 * ad closes; otherwise it sets the wallpaper at once.
 */
package com.synotro.themes.animals.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jakewharton.disklrucache.DiskLruCache;
import com.synotro.themes.animals.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class WallpaperListAdapter extends BaseAdapter {

    private Context mContext;

    public Bitmap wallp = null;
    /**
     * Static so that the static SaveWallapaper can reach it, and each new adapter replaces the ad
     * used by every adapter.
     */
    public static InterstitialAd mInterstitialAd;
    private LayoutInflater layoutInflater;
    public static FirebaseAnalytics mAnalytics;
    /**
     * Set to true when the ad is shown, and back to false in onAdClosed; while true, the confirm
     * handler attaches the listener that sets the wallpaper after the ad closes.
     */
    public static boolean show =false;
    private DiskLruCache mCache;
    public RelativeLayout cropLayout;
    public RelativeLayout mainLayout;
    public CropImageView crop;
    public Button mButon;
    public AssetManager assetManager;
    public String [] files;
    public String [] temp;
    /**
     * One entry per list row, holding one or two asset file names separated by ";".
     */
    private List<String> listData = new LinkedList<String>();
    private LinkedList<String> listData1;
    /**
     * Both spinners are reassigned each time a new row is inflated, so they refer to the progress
     * bars of the row inflated most recently.
     */
    public ProgressBar spinner1;
    public ProgressBar spinner;

    class ViewHolder  {
        ImageButton button;
        ImageButton button1;
    }

    public WallpaperListAdapter( Context context, InterstitialAd interstitalad,RelativeLayout cropLayout,RelativeLayout mainLayout, CropImageView cropView, Button btn,  FirebaseAnalytics mFirebaseAnalytics) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        mInterstitialAd =interstitalad;
        this.cropLayout=cropLayout;
        this.mainLayout=mainLayout;
        crop=cropView;
        mButon=btn;
        mAnalytics=mFirebaseAnalytics;
        StringBuffer buffer = new StringBuffer();
        assetManager =  mContext.getAssets();
        try {
            // If listing throws, files and listData1 are left unset, the error is ignored and the
            // buffer stays empty.
            files = assetManager.list("wallpapers");
            listData1= new LinkedList<>(Arrays.asList(files));

            // Pair asset names into "first;second" entries separated by "="
            for(int i=0;i<listData1.size();i++){
                buffer.append(listData1.get(i));
                // Even indexes get ";" and odd indexes get "=", so each "=" closes a pair of
                // names.
                if(i%2==0){
                    buffer.append(";");
                }else {
                    buffer.append("=");
                }
            }
        } catch (IOException e) {
        }

        // Example: files [a.jpg, b.jpg, c.jpg] build "a.jpg;b.jpg=c.jpg;", which splits into the
        // rows "a.jpg;b.jpg" and "c.jpg;".
        String[] temp=buffer.toString().split("=");
        for(int i=0;i<temp.length;i++){
            if(temp.length > i) {
                listData.add(temp[i]);
                Log.d("SQWD",listData.get(i));
            }
        }
    }

    /**
     * Gives each position its own view type, so a recycled convertView is only ever a view that
     * was built for that same row.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();//position is unique always
    }

    @Override
    public int getItemViewType(int position) {
        return position;//position is unique always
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



    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final  String[] temp1;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // Each thumbnail gets half the screen width after 50 px are reserved, e.g. (1080 - 50) / 2
        // = 515 px.
        int width =(dm.widthPixels-50)/2;

        // The placeholder is built only for newly inflated rows, scaled to the thumbnail width
        // while keeping its aspect ratio; the source bitmap can be recycled because ScaleBitmap
        // draws into a new bitmap.
        if (convertView == null) {
            Bitmap temp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder);
            Bitmap placeholder = ScaleBitmap(temp, width, width*temp.getHeight()/temp.getWidth());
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
            spinner = convertView.findViewById(R.id.progressBar);
            spinner1 = convertView.findViewById(R.id.progressBar1);
            spinner.getIndeterminateDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);
            spinner1.getIndeterminateDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);
            spinner.setVisibility(View.GONE);
            spinner1.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // String.split drops trailing empty strings, so a row entry such as "c.jpg;" yields only
        // one name, and the second button is hidden below.
        temp1=listData.get(position).split(";");
        Log.d("SQW",listData.get(position));

        if (holder.button != null) {

                // Loads the asset by its android_asset URI, center-cropped to a box twice as tall
                // as it is wide, e.g. 515 x 1030.
                GlideApp.with(mContext).load("file:///android_asset/wallpapers/"+temp1[0])
                        .apply(RequestOptions.centerCropTransform()).override(width, (width) * 2).into(holder.button);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full-size asset is decoded only when the thumbnail is clicked, then
                    // passed to the crop screen.
                    SaveWallapaper(getBitmapFromAsset(mContext,"wallpapers/"+temp1[0]),mContext,cropLayout,crop, mButon);
                }
            });
        }
        if(temp1.length>1) {
            if (holder.button1 != null) {
                GlideApp.with(mContext).load("file:///android_asset/wallpapers/"+temp1[1])
                        .apply(RequestOptions.centerCropTransform()).override(width, width * 2).into(holder.button1);
                holder.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SaveWallapaper(getBitmapFromAsset(mContext,"wallpapers/"+temp1[1]), mContext,cropLayout,crop, mButon);
                    }
                });
            }
        }
        else{
            // Rows with a single image hide the second button and its spinner.
            holder.button1.setVisibility(View.GONE);
            spinner1.setVisibility(View.GONE);
        }

        return convertView;


    }


    /**
     * Draws the original into a new ARGB_8888 bitmap and scales each axis on its own, so the
     * aspect ratio changes unless the wanted size matches it; e.g. 200x400 to 515x1030 scales both
     * axes by 2.575. The caller keeps ownership of the original bitmap.
     */
    public static Bitmap ScaleBitmap(Bitmap originalImage, int wantedWidth,int wantedHeight){

        Bitmap output = Bitmap.createBitmap(wantedWidth,wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Matrix m = new Matrix();
        m.setScale((float) wantedWidth  / originalImage.getWidth(), (float) wantedHeight / originalImage.getHeight());
        canvas.drawBitmap(originalImage, m, new Paint());

        return output;
    }

    public static void CropImage(final Bitmap bitmap, final Context mContext) {
        final CropImageView cropImageView = new CropImageView(mContext);
    }

    /**
     * Shows the crop layout with the bitmap, and fixes the crop rectangle to the screen's
     * width-to-height ratio, e.g. 1080:1920. Each call replaces the listener on btn, so only the
     * image opened most recently can be applied.
     */
    public static void SaveWallapaper(final Bitmap bitmap, final Context mContext,RelativeLayout cropLayout,CropImageView civ, Button btn) {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        cropLayout.setVisibility(View.VISIBLE);
        civ.setImageBitmap(bitmap);
        civ.setAspectRatio(dm.widthPixels,dm.heightPixels);
        civ.setFixedAspectRatio(true);
        civ.setGuidelines(CropImageView.Guidelines.ON);
        civ.setCropShape(CropImageView.CropShape.RECTANGLE);
        civ.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        civ.setAutoZoomEnabled(true);
        civ.setShowProgressBar(true);
        civ.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {

            }
        });
        civ.getCroppedImageAsync();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an ad is ready, the wallpaper is not set here; it is set in onAdClosed
                // below, after the ad is dismissed.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    WallpaperListAdapter.show=true;

                }else{

                    // With no ad loaded, the cropped region is applied right away and the crop
                    // layout is closed.
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(mContext);
                    try {
                        myWallpaperManager.setBitmap(civ.getCroppedImage());
                        Toast.makeText(mContext, "Wallpaper Setup Succesfull!", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(mContext, "Wallpaper Setup Failed!", Toast.LENGTH_SHORT).show();
                    }
                    cropLayout.setVisibility(View.GONE);
                }


                // The listener is attached in the same click right after show(), and replaces any
                // ad listener set earlier.
                if(WallpaperListAdapter.show){
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            WallpaperListAdapter.show=false;
                            // Starts loading the next ad before the wallpaper is applied, so a
                            // later confirm can show an ad again.
                            ThemeUtils.loadads(mInterstitialAd);
                            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(mContext);
                            try {
                                myWallpaperManager.setBitmap(civ.getCroppedImage());
                                Toast.makeText(mContext, "Wallpaper Setup Succesfull!", Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                Toast.makeText(mContext, "Wallpaper Setup Failed!", Toast.LENGTH_SHORT).show();
                            }
                            cropLayout.setVisibility(View.GONE);
                            super.onAdClosed();
                        }

                    });
                }


            }
        });

    }

    /**
     * Returns null when the asset cannot be opened; the IOException is ignored, so callers receive
     * a null bitmap in that case.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        Bitmap bitmap = null;
        try {
            InputStream istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
        }

        return bitmap;
    }

}
