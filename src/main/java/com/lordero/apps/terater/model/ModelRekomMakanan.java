/*
 * Holds seven string values set together by the seven-argument constructor and read through
 * getters, with no setters.
 */
package com.lordero.apps.terater.model;

public class ModelRekomMakanan {
    /**
     * Fields are package-private, so code in this package can read or assign them directly,
     * bypassing the getters.
     */
    String foto_barang, nama_barang, harga_barang, kategori_barang, status_barang, id_teman, promo;

    public ModelRekomMakanan() {
    }

    /**
     * Arguments map in declaration order, foto_barang first and promo last; nothing is validated,
     * so null values are stored and later returned as null.
     */
    public ModelRekomMakanan(String foto_barang, String nama_barang, String harga_barang, String kategori_barang, String status_barang, String id_teman, String promo) {
        this.foto_barang = foto_barang;
        this.nama_barang = nama_barang;
        this.harga_barang = harga_barang;
        this.kategori_barang = kategori_barang;
        this.status_barang = status_barang;
        this.id_teman = id_teman;
        this.promo = promo;
    }

    public String getFoto_barang() {
        return foto_barang;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public String getHarga_barang() {
        return harga_barang;
    }

    public String getKategori_barang() {
        return kategori_barang;
    }

    public String getStatus_barang() {
        return status_barang;
    }

    public String getId_teman() {
        return id_teman;
    }

    public String getPromo() {
        return promo;
    }
}
