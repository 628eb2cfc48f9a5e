/*
 * Shows the cafe-entry layout with no further behaviour.
 */
package com.lordero.apps.terater.brk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lordero.apps.terater.R;

public class Brk_isi_cafe extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brk_isi_cafe);
    }
}
