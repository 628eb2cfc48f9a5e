package com.lordero.apps.terater.teraterpost;

import android.content.Context;
import android.os.AsyncTask;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;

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
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(urls[0]).build()).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String hasil) {
        if (hasil != null) {
            delegate.processFinish(hasil);
        }
    }
}
