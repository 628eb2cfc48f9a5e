/*
 * Holds eleven string values set together by the eleven-argument constructor and exposed only
 * through getters, so outside this package a changed value means building a new instance.
 */
package com.lordero.apps.terater.model;

public class ModelKurir {
    /**
     * Every field, including lat, lon and saldo, is a String stored as passed, so no range or
     * format is enforced here.
     */
    String id_kurir, foto_kurir, nama_kurir, lat, lon, plat, telp, status, job, saldo, email;

    public ModelKurir(){

    }

    /**
     * Arguments are assigned in declaration order; the empty constructor instead leaves all eleven
     * fields null, which each getter then returns.
     */
    public ModelKurir(String id_kurir, String foto_kurir, String nama_kurir, String lat, String lon, String plat, String telp, String status, String job, String saldo, String email) {
        this.id_kurir = id_kurir;
        this.foto_kurir = foto_kurir;
        this.nama_kurir = nama_kurir;
        this.lat = lat;
        this.lon = lon;
        this.plat = plat;
        this.telp = telp;
        this.status = status;
        this.job = job;
        this.saldo = saldo;
        this.email = email;
    }

    public String getId_kurir() {
        return id_kurir;
    }

    public String getFoto_kurir() {
        return foto_kurir;
    }

    public String getNama_kurir() {
        return nama_kurir;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getPlat() {
        return plat;
    }

    public String getTelp() {
        return telp;
    }

    public String getStatus() {
        return status;
    }

    public String getJob() {
        return job;
    }

    public String getSaldo() {
        return saldo;
    }

    public String getEmail() {
        return email;
    }
}
