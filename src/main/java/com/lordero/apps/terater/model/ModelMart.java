package com.lordero.apps.terater.model;

/**
 * A shop of daftar_mart. lat and lon are the shop's position as Strings.
 */
public class ModelMart {
    String idnya, nama, lat, lon;

    public ModelMart(){

    }

    public ModelMart(String idnya, String nama, String lat, String lon) {
        this.idnya = idnya;
        this.nama = nama;
        this.lat = lat;
        this.lon = lon;
    }

    public String getIdnya() {
        return idnya;
    }

    public String getNama() {
        return nama;
    }
}
