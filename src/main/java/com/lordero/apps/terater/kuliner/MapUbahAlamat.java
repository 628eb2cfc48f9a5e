package com.lordero.apps.terater.kuliner;

import com.lordero.apps.terater.barang.MapUbahAlamatBarang;

/**
 * Delivery point picker of the kuliner checkout; the distance is measured from the shop under
 * teman.
 */
public class MapUbahAlamat extends MapUbahAlamatBarang {

    @Override
    protected String simpulToko() {
        return "teman";
    }
}
