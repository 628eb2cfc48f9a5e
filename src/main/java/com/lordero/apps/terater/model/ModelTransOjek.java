/*
 * Holds seventeen text values for one record, all supplied together by the single full constructor
 * in the order notransojek through jam and returned unchanged by matching getters. No setters
 * exist, so the record is fixed once built unless same-package code or reflection writes its
 * package-private fields.
 */
package com.lordero.apps.terater.model;

public class ModelTransOjek {
    /**
     * lat1/lon1 and lat2/lon2 form two coordinate pairs stored as strings, and harga is text too,
     * so any distance or sum computed from them requires parsing first.
     */
    String notransojek, foto_pengguna, nama_pengguna,id_pengguna, tlp_pengguna,harga,id_kurir,metodebayar, tgl_trans,status,jemput,antar,lat1,lon1,lat2,lon2,jam;

    /**
     * Leaves all seventeen fields null, so every getter returns null on such an instance.
     */
    public ModelTransOjek() {
    }

    /**
     * Every parameter is a String, so swapped arguments compile silently; for example, passing
     * lat2 in the position of lon1 stores it as lon1 without any error.
     */
    public ModelTransOjek(String notransojek, String foto_pengguna, String nama_pengguna, String id_pengguna, String tlp_pengguna, String harga, String id_kurir, String metodebayar, String tgl_trans, String status, String jemput, String antar, String lat1, String lon1, String lat2, String lon2, String jam) {
        this.notransojek = notransojek;
        this.foto_pengguna = foto_pengguna;
        this.nama_pengguna = nama_pengguna;
        this.id_pengguna = id_pengguna;
        this.tlp_pengguna = tlp_pengguna;
        this.harga = harga;
        this.id_kurir = id_kurir;
        this.metodebayar = metodebayar;
        this.tgl_trans = tgl_trans;
        this.status = status;
        this.jemput = jemput;
        this.antar = antar;
        this.lat1 = lat1;
        this.lon1 = lon1;
        this.lat2 = lat2;
        this.lon2 = lon2;
        this.jam = jam;
    }

    public String getNotransojek() {
        return notransojek;
    }

    public String getFoto_pengguna() {
        return foto_pengguna;
    }

    public String getNama_pengguna() {
        return nama_pengguna;
    }

    public String getId_pengguna() {
        return id_pengguna;
    }

    public String getTlp_pengguna() {
        return tlp_pengguna;
    }

    public String getHarga() {
        return harga;
    }

    public String getId_kurir() {
        return id_kurir;
    }

    public String getMetodebayar() {
        return metodebayar;
    }

    public String getTgl_trans() {
        return tgl_trans;
    }

    public String getStatus() {
        return status;
    }

    public String getJemput() {
        return jemput;
    }

    public String getAntar() {
        return antar;
    }

    public String getLat1() {
        return lat1;
    }

    public String getLon1() {
        return lon1;
    }

    public String getLat2() {
        return lat2;
    }

    public String getLon2() {
        return lon2;
    }

    public String getJam() {
        return jam;
    }
}
