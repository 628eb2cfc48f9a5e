package com.lordero.apps.terater.teramart;

import android.content.SharedPreferences;

import com.lordero.apps.terater.barang.MapUbahAlamatBarang;

/**
 * Delivery point picker of the TeraMart cart. It only keeps the point in prefs elat/elon;
 * KeranjangTeramart works out the address and the distance from its store itself.
 */
public class UbahAlamatTeramart extends MapUbahAlamatBarang {

    @Override
    protected void kirimKesini(String lat2, String lon2) {
        SharedPreferences.Editor ed = getSharedPreferences("TERATER", MODE_PRIVATE).edit();
        ed.putString("elat", lat2);
        ed.putString("elon", lon2);
        ed.commit();
        finish();
    }
}
