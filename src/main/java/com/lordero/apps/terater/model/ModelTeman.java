/*
 * Holds eleven text values for one record, set once through the full constructor and read back
 * through getters. There are no setters, so after construction only code in the same package,
 * which can reach the package-private fields, or reflection can change them.
 */
package com.lordero.apps.terater.model;

public class ModelTeman {
    String  idnya,nama_toko,nama_pemilik,tlp_toko,tlp_pemilik,alamat,foto;
    /**
     * Like every field here these are strings, so callers must parse lat and lon before doing any
     * arithmetic with them.
     */
    String lat,lon,buka,tutup;

    public ModelTeman() {
    }

    public ModelTeman(String idnya, String nama_toko, String nama_pemilik, String tlp_toko, String tlp_pemilik, String alamat, String foto, String lat, String lon, String buka, String tutup) {
        this.idnya = idnya;
        this.nama_toko = nama_toko;
        this.nama_pemilik = nama_pemilik;
        this.tlp_toko = tlp_toko;
        this.tlp_pemilik = tlp_pemilik;
        this.alamat = alamat;
        this.foto = foto;
        this.lat = lat;
        this.lon = lon;
        this.buka = buka;
        this.tutup = tutup;
    }

    public String getIdnya() {
        return idnya;
    }

    public String getNama_toko() {
        return nama_toko;
    }

    public String getNama_pemilik() {
        return nama_pemilik;
    }

    public String getTlp_toko() {
        return tlp_toko;
    }

    public String getTlp_pemilik() {
        return tlp_pemilik;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getFoto() {
        return foto;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getBuka() {
        return buka;
    }

    public String getTutup() {
        return tutup;
    }
}
