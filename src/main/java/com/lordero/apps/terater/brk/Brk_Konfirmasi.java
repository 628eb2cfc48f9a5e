/*
 * Shows the confirmation layout, and its Up action closes the screen rather than opening a parent
 * activity.
 */
package com.lordero.apps.terater.brk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lordero.apps.terater.R;

public class Brk_Konfirmasi extends AppCompatActivity {
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brk__konfirmasi);
    }

    /**
     * Finishing and then returning null means Up does not navigate to a parent; it simply returns
     * to the screen underneath.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }
}
