/*
 * Carries eight text values for one record, filled by the eight-argument constructor and exposed
 * through read-only getters, with no setters.
 */
package com.lordero.apps.terater.model;

public class ModelTeraMart {
    /**
     * harga_barang and berat are text, so any total or weight sum needs parsing by the caller.
     */
    String nama_barang,harga_barang,id,foto_barang, id_toko,satuan,berat,desk;

    /**
     * Leaves all eight fields null, and nothing in this class fills them afterwards, so only
     * same-package code or reflection can.
     */
    public ModelTeraMart() {
    }

    public ModelTeraMart(String nama_barang, String harga_barang, String id, String foto_barang, String id_toko, String satuan, String berat, String desk) {
        this.nama_barang = nama_barang;
        this.harga_barang = harga_barang;
        this.id = id;
        this.foto_barang = foto_barang;
        this.id_toko = id_toko;
        this.satuan = satuan;
        this.berat = berat;
        this.desk = desk;
    }

    public String getDesk() {
        return desk;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public String getHarga_barang() {
        return harga_barang;
    }

    public String getId() {
        return id;
    }

    public String getFoto_barang() {
        return foto_barang;
    }

    public String getId_toko() {
        return id_toko;
    }

    public String getSatuan() {
        return satuan;
    }

    public String getBerat() {
        return berat;
    }
}
