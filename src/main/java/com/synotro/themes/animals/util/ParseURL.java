/*
 * Fetches a web page in the background with Jsoup, following redirects, and flattens the image and
 * link values from each row into one string. The first loop collects them into a flat comma list
 * of image,link pairs; the second regroups that list four entries at a time into
 * image;link~image;link, with each group ending in a comma.
 */
package com.synotro.themes.animals.util;

import android.os.AsyncTask;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParseURL extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... strings) {
        StringBuffer temp1 = new StringBuffer();
        StringBuffer buffer = new StringBuffer();
        try {
            Log.d("JSwa", "Connecting to [" + strings[0] + "]");
            Document doc = Jsoup.connect(strings[0]).followRedirects(true).get();
            Log.d("JSwa", "Connected to [" + strings[0] + "]");
            Elements div = doc.select("div.row");
            // Each div.row needs inputs whose names contain link and img; if either is absent,
            // first() yields null, attr throws, and an empty string is returned because buffer is
            // still empty.
            for (Element curr : div) {
                Element link = curr.select("input[name*=link]").first();
                Element img = curr.select("input[name*=img]").first();
                Log.d("JSWZ", "1");
                String mlink = link.attr("value");
                String mimg = img.attr("value");
                temp1.append(mimg);
                temp1.append(",");
                temp1.append(mlink);
                temp1.append(",");
            }
            String[] temp2 = temp1.toString().split(",");
            Log.d("JSwd", Integer.toString(temp2.length));
            // j advances by four per pass: i1,l1,i2,l2 becomes i1;l1~i2;l2, and a third row adds
            // i3;l3~ at the end.
            for (int j = 0; j < temp2.length; j++) {

                buffer.append(temp2[j]);
                buffer.append(";");
                j++;
                if (temp2.length > j) {
                    buffer.append(temp2[j]);
                    buffer.append("~");

                }
                j++;
                if (temp2.length > j) {

                    buffer.append(temp2[j]);
                    buffer.append(";");

                }
                j++;
                if (temp2.length > j) {
                    buffer.append(temp2[j]);
                    buffer.append(",");
                }

            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return buffer.toString();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }
}
