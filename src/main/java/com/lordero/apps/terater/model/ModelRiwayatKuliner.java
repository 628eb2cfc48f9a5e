/*
 * Mutable pair of strings with a getter and setter each; with only the implicit empty constructor,
 * both start null.
 */
package com.lordero.apps.terater.model;

public class ModelRiwayatKuliner {
    String idproduk, tanggal;

    public String getIdproduk() {
        return idproduk;
    }

    public void setIdproduk(String idproduk) {
        this.idproduk = idproduk;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }
}
