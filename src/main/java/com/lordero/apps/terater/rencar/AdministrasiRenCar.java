/*
 * Displays a static layout and nothing more; DataPeminjaman opens it when its continue button is
 * tapped.
 */
package com.lordero.apps.terater.rencar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lordero.apps.terater.R;

public class AdministrasiRenCar extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_administrasi_ren_car);
    }
}
