/*
 * Pairs two strings set by the constructor and read through getters; with the empty constructor
 * both getters return null.
 */
package com.lordero.apps.terater.model;

public class ModelKategoriMakanan {
    String namabarang, inisialbarang;
    public ModelKategoriMakanan(){

    }

    public ModelKategoriMakanan(String namabarang, String inisialbarang) {
        this.namabarang = namabarang;
        this.inisialbarang = inisialbarang;
    }

    public String getNamabarang() {
        return namabarang;
    }


    public String getInisialbarang() {
        return inisialbarang;
    }
}
