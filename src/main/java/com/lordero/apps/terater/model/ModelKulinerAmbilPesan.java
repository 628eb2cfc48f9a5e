/*
 * Holds two strings fixed by its only constructor, with no setters and no empty constructor, so
 * both values must be given at creation.
 */
package com.lordero.apps.terater.model;

public class ModelKulinerAmbilPesan {
    String id_produk, jml_pesan;

    public ModelKulinerAmbilPesan(String id_produk, String jml_pesan) {
        this.id_produk = id_produk;
        this.jml_pesan = jml_pesan;
    }

    public String getId_produk() {
        return id_produk;
    }

    public String getJml_pesan() {
        return jml_pesan;
    }
}
