package com.lordero.apps.terater.teraterpost;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches execute's first URL with a GET in the background and hands the body to
 * AsyncResponse.processFinish on the main thread. When the fetch fails, processFinish is not
 * called.
 */
public class PostResponseAsyncTask extends AsyncTask<String, Void, String> {
    private Context context;
    private AsyncResponse delegate;

    public PostResponseAsyncTask(Context context, AsyncResponse delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setRequestMethod("GET");
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream isi = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                isi.write(buf, 0, n);
            }
            is.close();
            return isi.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String hasil) {
        if (hasil != null) {
            delegate.processFinish(hasil);
        }
    }
}
