/*
 * Serves as two record shapes in one class: the fifteen-argument constructor sets the header
 * values from notranskuliner to ongkir, while the three-argument constructor sets only id_produk,
 * jumlah and catatan. Because the two field sets are disjoint, the getters belonging to the shape
 * not chosen return null. There are no setters, so the values stay fixed after construction unless
 * same-package code or reflection writes the fields.
 */
package com.lordero.apps.terater.model;

public class ModelTransKuliner {
    /**
     * bayar, belanja, ongkir and the coordinates are held as text; compare or sum them only after
     * parsing.
     */
    String id_produk,jumlah,catatan, notranskuliner, id_pengguna, bayar, id_kurir,metodebayar, tgl_trans, jam_trans, status, latpemesan,lonpemesan,alamat,detail_alamat,id_teman,belanja,ongkir;

    /**
     * Creates an instance with all eighteen fields null.
     */
    public ModelTransKuliner() {
    }

    public ModelTransKuliner(String notranskuliner, String id_pengguna, String bayar, String id_kurir, String metodebayar, String tgl_trans, String jam_trans, String status, String latpemesan, String lonpemesan, String alamat, String detail_alamat, String id_teman, String belanja, String ongkir) {
        this.notranskuliner = notranskuliner;
        this.id_pengguna = id_pengguna;
        this.bayar = bayar;
        this.id_kurir = id_kurir;
        this.metodebayar = metodebayar;
        this.tgl_trans = tgl_trans;
        this.jam_trans = jam_trans;
        this.status = status;
        this.latpemesan = latpemesan;
        this.lonpemesan = lonpemesan;
        this.alamat = alamat;
        this.detail_alamat = detail_alamat;
        this.id_teman = id_teman;
        this.belanja = belanja;
        this.ongkir = ongkir;
    }

    /**
     * An item built here carries no notranskuliner or other header value, so grouping items under
     * a header must be done by whoever holds them.
     */
    public ModelTransKuliner(String id_produk, String jumlah, String catatan) {
        this.id_produk = id_produk;
        this.jumlah = jumlah;
        this.catatan = catatan;
    }

    public String getNotranskuliner() {
        return notranskuliner;
    }

    public String getId_pengguna() {
        return id_pengguna;
    }

    public String getBayar() {
        return bayar;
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

    public String getJam_trans() {
        return jam_trans;
    }

    public String getStatus() {
        return status;
    }

    public String getLatpemesan() {
        return latpemesan;
    }

    public String getLonpemesan() {
        return lonpemesan;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getDetail_alamat() {
        return detail_alamat;
    }

    public String getId_produk() {
        return id_produk;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getCatatan() {
        return catatan;
    }

    public String getId_teman() {
        return id_teman;
    }

    public String getBelanja() {
        return belanja;
    }

    public String getOngkir() {
        return ongkir;
    }
}
