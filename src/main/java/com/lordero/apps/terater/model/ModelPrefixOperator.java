/*
 * Holds three strings readable through getters, without setters.
 */
package com.lordero.apps.terater.model;

public class ModelPrefixOperator {
    String nama, prefix, kode;

    public ModelPrefixOperator(){

    }

    /**
     * Parameter order is kode, nama, prefix, unlike the field declaration order.
     */
    public ModelPrefixOperator(String kode, String nama, String prefix) {
        this.nama = nama;
        this.prefix = prefix;
        this.kode = kode;
    }

    public String getNama() {
        return nama;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getKode() {
        return kode;
    }
}
