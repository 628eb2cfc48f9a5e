/*
 * Holds eight string values set once by the eight-argument constructor and read through getters,
 * with no setters.
 */
package com.lordero.apps.terater.model;

public class ModelKulinerProduk {
    String idnya, nama, foto, desk, harga, status, id_teman, kat;

    public ModelKulinerProduk(){

    }

    /**
     * Fields and arguments share one order, from idnya to kat; the field set and constructor match
     * ModelProdukSekitarku exactly, but the two types are not interchangeable.
     */
    public ModelKulinerProduk(String idnya, String nama, String foto, String desk, String harga, String status, String id_teman, String kat) {
        this.idnya = idnya;
        this.nama = nama;
        this.foto = foto;
        this.desk = desk;
        this.harga = harga;
        this.status = status;
        this.id_teman = id_teman;
        this.kat = kat;
    }

    public String getIdnya() {
        return idnya;
    }

    public String getNama() {
        return nama;
    }

    public String getFoto() {
        return foto;
    }

    public String getDesk() {
        return desk;
    }

    public String getHarga() {
        return harga;
    }

    public String getStatus() {
        return status;
    }

    public String getId_teman() {
        return id_teman;
    }

    public String getKat() {
        return kat;
    }
}
