/*
 * Holds nine string values set once by the nine-argument constructor and read back through
 * getters, with no setters.
 */
package com.lordero.apps.terater.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written with Java serialization; every field is a
 * String, which is itself serializable, so no field blocks it.
 */
public class ModelBrkProduk implements Serializable {
    String id_produk, nama_produk, foto_produk, harga, berat, id_penyedia, jenis, kategori, desk;

    public ModelBrkProduk() {

    }

    /**
     * Values are stored exactly as passed, without trimming or null checks; argument order matches
     * the field declaration, so foto_produk is third and desk last.
     */
    public ModelBrkProduk(String id_produk, String nama_produk, String foto_produk, String harga, String berat, String id_penyedia, String jenis, String kategori, String desk) {
        this.id_produk = id_produk;
        this.nama_produk = nama_produk;
        this.foto_produk = foto_produk;
        this.harga = harga;
        this.berat = berat;
        this.id_penyedia = id_penyedia;
        this.jenis = jenis;
        this.kategori = kategori;
        this.desk = desk;
    }

    public String getId_produk() {
        return id_produk;
    }

    public String getNama_produk() {
        return nama_produk;
    }

    public String getFoto_produk() {
        return foto_produk;
    }

    public String getHarga() {
        return harga;
    }

    public String getBerat() {
        return berat;
    }

    public String getId_penyedia() {
        return id_penyedia;
    }

    public String getJenis() {
        return jenis;
    }

    public String getKategori() {
        return kategori;
    }

    public String getDesk() {
        return desk;
    }
}
