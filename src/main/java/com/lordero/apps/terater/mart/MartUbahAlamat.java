package com.lordero.apps.terater.mart;

import com.lordero.apps.terater.barang.MapUbahAlamatBarang;

/**
 * Delivery point picker of Belikan; the distance is measured from the shop under daftar_mart.
 */
public class MartUbahAlamat extends MapUbahAlamatBarang {

    @Override
    protected String simpulToko() {
        return "daftar_mart";
    }
}
