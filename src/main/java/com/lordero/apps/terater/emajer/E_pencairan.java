/*
 * Only inflates the e_pencairan layout; no listeners, data loading or other logic are attached.
 */
package com.lordero.apps.terater.emajer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lordero.apps.terater.R;

public class E_pencairan extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_pencairan);
    }
}
