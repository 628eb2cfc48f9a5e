/*
 * Holds eight string values set once by the eight-argument constructor and exposed only through
 * getters.
 */
package com.lordero.apps.terater.model;

public class ModelBrkCafe {
    /**
     * Every value, including lat and lon, is stored as given with no parsing or checks, so empty
     * or null strings pass through unchanged; the empty constructor leaves all of them null.
     */
    String idnya, lat, lon, alamat, buka, tutup, nama, foto_toko;

    public ModelBrkCafe(){

    }

    public ModelBrkCafe(String idnya, String lat, String lon, String alamat, String buka, String tutup, String nama, String foto_toko) {
        this.idnya = idnya;
        this.lat = lat;
        this.lon = lon;
        this.alamat = alamat;
        this.buka = buka;
        this.tutup = tutup;
        this.nama = nama;
        this.foto_toko = foto_toko;
    }

    public String getIdnya() {
        return idnya;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getBuka() {
        return buka;
    }

    public String getTutup() {
        return tutup;
    }

    public String getNama() {
        return nama;
    }

    public String getFoto_toko() {
        return foto_toko;
    }
}
