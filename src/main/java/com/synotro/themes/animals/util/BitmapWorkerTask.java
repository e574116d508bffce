/*
 * Loads a picture on an AsyncTask. doInBackground looks up the first url in a DiskLruCache and
 * decodes the stored picture on a hit; on a miss it downloads the bytes, stores them and decodes
 * them. onPostExecute then puts the bitmap on the button, scaled to the button's minimum width,
 * and hides the spinner. Cache entries need at least two values, since index 1 is written. Any
 * IOException gives null, which leaves the button unchanged but still hides the spinner.
 */
package com.synotro.themes.animals.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Gives a button the picture at an url: from the cache when it holds it, else downloaded and cached.
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
    private ImageButton mButton;
    private DiskLruCache mCache;
    private ProgressBar mSpinner;

    public BitmapWorkerTask(Context context, ImageButton button, DiskLruCache cache, ProgressBar spinner) {
        this.mButton = button;
        this.mCache = cache;
        this.mSpinner = spinner;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        //Cache keys must match [a-z0-9_-]{1,64}
        String key = Integer.toHexString(urls[0].hashCode());
        try {
            DiskLruCache.Snapshot snapshot = mCache.get(key);
            if (snapshot != null) {
                try {
                    // A cached entry that fails to decode returns null here; nothing is downloaded
                    // again. The finally block releases the snapshot even if decoding throws.
                    return BitmapFactory.decodeStream(snapshot.getInputStream(0));
                } finally {
                    snapshot.close();
                }
            }
            byte[] image = download(urls[0]);
            //Entry values: 0 the picture, 1 its url
            DiskLruCache.Editor editor = mCache.edit(key);
            // edit gives null while another edit of this key is open; the download is then decoded
            // but not cached.
            if (editor != null) {
                OutputStream out = editor.newOutputStream(0);
                out.write(image);
                out.close();
                editor.set(1, urls[0]);
                // Only after commit do later get calls see the entry.
                editor.commit();
            }
            return BitmapFactory.decodeByteArray(image, 0, image.length);
        } catch (IOException e) {
            Log.d("JSWa", "Imaginea nu poate fi incarcata: " + urls[0]);
            return null;
        }
    }

    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            int width = mButton.getMinimumWidth();
            // The height keeps the aspect ratio: with a minimum width of 200 and an 800x600
            // bitmap, it is 600*200/800 = 150.
            mButton.setImageBitmap(CustomListAdapter.ScaleBitmap(bitmap, width, (bitmap.getHeight() * width) / bitmap.getWidth()));
        }
        mSpinner.setVisibility(View.GONE);
    }
}
