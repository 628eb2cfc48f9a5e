/*
 * Holds three strings fixed at construction; there is no empty constructor, so every instance must
 * be built with all three values supplied.
 */
package com.lordero.apps.terater.model;

public class ModelJNE {
    String layanan, hari, data;

    public ModelJNE(String layanan, String hari, String data) {
        this.layanan = layanan;
        this.hari = hari;
        this.data = data;
    }

    public String getLayanan() {
        return layanan;
    }

    public String getHari() {
        return hari;
    }

    public String getData() {
        return data;
    }
}
