/*
 * Holds eight string values set once by the eight-argument constructor and read through getters;
 * the empty constructor leaves every field null.
 */
package com.lordero.apps.terater.model;

public class ModelDiskonKuliner {
    String id_produk, idnya, nama, alamat, km, foto, foto_toko, harga;
    public ModelDiskonKuliner(){

    }

    /**
     * Both idnya and id_produk are stored as separate values; id_produk comes first and idnya
     * second, so swapping them at a call site compiles silently.
     */
    public ModelDiskonKuliner(String id_produk, String idnya, String nama, String alamat, String km, String foto, String foto_toko, String harga) {
        this.id_produk = id_produk;
        this.idnya = idnya;
        this.nama = nama;
        this.alamat = alamat;
        this.km = km;
        this.foto = foto;
        this.foto_toko = foto_toko;
        this.harga = harga;
    }

    public String getId_produk() {
        return id_produk;
    }

    public String getIdnya() {
        return idnya;
    }

    public String getNama() {
        return nama;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getKm() {
        return km;
    }

    public String getFoto() {
        return foto;
    }

    public String getFoto_toko() {
        return foto_toko;
    }

    public String getHarga() {
        return harga;
    }
}
