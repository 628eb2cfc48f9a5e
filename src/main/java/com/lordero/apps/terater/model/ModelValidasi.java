/*
 * Pairs two text values, kode and keypengguna, fixed at construction and readable through getters;
 * the no-arg form leaves both null.
 */
package com.lordero.apps.terater.model;

public class ModelValidasi {
    String kode, keypengguna;

    public ModelValidasi() {
    }

    public ModelValidasi(String kode, String keypengguna) {
        this.kode = kode;
        this.keypengguna = keypengguna;
    }

    public String getKode() {
        return kode;
    }

    public String getKeypengguna() {
        return keypengguna;
    }
}
