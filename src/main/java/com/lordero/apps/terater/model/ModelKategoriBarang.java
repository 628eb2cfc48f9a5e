/*
 * Pairs a string with an int, both set by the two-argument constructor; the empty constructor
 * leaves the string null and the int 0.
 */
package com.lordero.apps.terater.model;

public class ModelKategoriBarang {
    String kategorinya;
    int gambarnya;

    public ModelKategoriBarang(){

    }

    public ModelKategoriBarang(String kategorinya, int gambarnya) {
        this.kategorinya = kategorinya;
        this.gambarnya = gambarnya;
    }

    public String getKategorinya() {
        return kategorinya;
    }

    public int getGambarnya() {
        return gambarnya;
    }
}
