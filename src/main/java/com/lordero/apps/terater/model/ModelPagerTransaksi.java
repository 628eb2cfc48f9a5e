/*
 * Pairs an int with a string, both required by the only constructor and readable through getters.
 */
package com.lordero.apps.terater.model;

public class ModelPagerTransaksi {
    int icon;
    String layanan;

    public ModelPagerTransaksi(int icon, String layanan) {
        this.icon = icon;
        this.layanan = layanan;
    }

    public int getIcon() {
        return icon;
    }

    public String getLayanan() {
        return layanan;
    }
}
