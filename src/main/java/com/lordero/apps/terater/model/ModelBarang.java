/*
 * Holds eight strings and one int, all filled in a single step by the nine-argument constructor
 * and read back through getters; there are no setters.
 */
package com.lordero.apps.terater.model;

public class ModelBarang {
    String id_produk, nama_produk, deskripsi, harga, id_penyedia, kategori, jeniskategori, status;
    /**
     * Unlike the other fields this is an int, so an object made with the empty constructor reports
     * 0 here rather than null.
     */
    int foto_produk;

    public ModelBarang(){

    }

    /**
     * Argument order differs from the field declaration: the int foto_produk comes fifth, between
     * harga and id_penyedia, so callers must pass it in that position.
     */
    public ModelBarang(String id_produk, String nama_produk, String deskripsi, String harga, int foto_produk, String id_penyedia, String kategori, String jeniskategori, String status) {
        this.id_produk = id_produk;
        this.nama_produk = nama_produk;
        this.deskripsi = deskripsi;
        this.harga = harga;
        this.foto_produk = foto_produk;
        this.id_penyedia = id_penyedia;
        this.kategori = kategori;
        this.jeniskategori = jeniskategori;
        this.status = status;
    }

    public String getId_produk() {
        return id_produk;
    }

    public String getNama_produk() {
        return nama_produk;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public String getHarga() {
        return harga;
    }

    public int getFoto_produk() {
        return foto_produk;
    }

    public String getId_penyedia() {
        return id_penyedia;
    }

    public String getKategori() {
        return kategori;
    }

    public String getJeniskategori() {
        return jeniskategori;
    }

    public String getStatus() {
        return status;
    }
}
