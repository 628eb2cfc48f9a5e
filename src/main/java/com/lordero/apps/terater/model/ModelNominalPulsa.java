/*
 * Holds three strings set by the constructor and read through getters, with no setters; the empty
 * constructor leaves all three null.
 */
package com.lordero.apps.terater.model;

public class ModelNominalPulsa {
    String hargajual, hargabayar, tiul;

    public ModelNominalPulsa(){

    }

    public ModelNominalPulsa(String hargajual, String hargabayar, String tiul) {
        this.hargajual = hargajual;
        this.hargabayar = hargabayar;
        this.tiul = tiul;
    }

    public String getHargajual() {
        return hargajual;
    }

    public String getHargabayar() {
        return hargabayar;
    }

    public String getTiul() {
        return tiul;
    }
}
