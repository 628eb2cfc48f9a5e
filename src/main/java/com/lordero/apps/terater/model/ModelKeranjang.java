/*
 * Mutable holder of five strings with a getter and setter for each; having no declared
 * constructor, it gets Java's implicit empty one, so every field starts null and must be set one
 * by one.
 */
package com.lordero.apps.terater.model;

public class ModelKeranjang {
    /**
     * No setter checks its input.
     */
    String idproduk, berat, biayabeban, jmlbrg, totalharga;

    public String getIdproduk() {
        return idproduk;
    }

    public void setIdproduk(String idproduk) {
        this.idproduk = idproduk;
    }

    public String getBerat() {
        return berat;
    }

    public void setBerat(String berat) {
        this.berat = berat;
    }

    public String getBiayabeban() {
        return biayabeban;
    }

    public void setBiayabeban(String biayabeban) {
        this.biayabeban = biayabeban;
    }

    public String getJmlbrg() {
        return jmlbrg;
    }

    public void setJmlbrg(String jmlbrg) {
        this.jmlbrg = jmlbrg;
    }

    public String getTotalharga() {
        return totalharga;
    }

    public void setTotalharga(String totalharga) {
        this.totalharga = totalharga;
    }
}
