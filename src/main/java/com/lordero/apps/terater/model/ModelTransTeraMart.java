/*
 * Covers two record shapes in one class: the twelve-argument constructor sets the header values
 * bayar through catatanalamat, and the five-argument constructor sets only berat, biayabeban,
 * idproduk, jmlbrg and totalharga. The field sets do not overlap, so on any instance the getters
 * of the other shape return null. Values are read-only through the public API once constructed.
 */
package com.lordero.apps.terater.model;

public class ModelTransTeraMart {
    /**
     * All seventeen values are strings; totalharga, biayabeban and the coordinates must be parsed
     * before any sum or comparison.
     */
    String berat,biayabeban,idproduk,jmlbrg,totalharga, bayar, belanja,id_pengguna, jam_trans, latpengguna,lonpengguna,notransteramart,ongkir,telp_pengguna,tgl_trans,status,catatanalamat;

    public ModelTransTeraMart() {
    }

    /**
     * Parameter order differs from the field declaration order, with status and catatanalamat
     * last, so callers must follow this signature rather than the field list.
     */
    public ModelTransTeraMart(String bayar, String belanja, String id_pengguna, String jam_trans, String latpengguna, String lonpengguna, String notransteramart, String ongkir, String telp_pengguna, String tgl_trans, String status, String catatanalamat) {
        this.bayar = bayar;
        this.belanja = belanja;
        this.id_pengguna = id_pengguna;
        this.jam_trans = jam_trans;
        this.latpengguna = latpengguna;
        this.lonpengguna = lonpengguna;
        this.notransteramart = notransteramart;
        this.ongkir = ongkir;
        this.telp_pengguna = telp_pengguna;
        this.tgl_trans = tgl_trans;
        this.status = status;
        this.catatanalamat = catatanalamat;
    }

    /**
     * An item built here has no notransteramart, so nothing in the instance ties it to a header
     * record.
     */
    public ModelTransTeraMart(String berat, String biayabeban, String idproduk, String jmlbrg, String totalharga) {
        this.berat = berat;
        this.biayabeban = biayabeban;
        this.idproduk = idproduk;
        this.jmlbrg = jmlbrg;
        this.totalharga = totalharga;
    }

    public String getBayar() {
        return bayar;
    }

    public String getBelanja() {
        return belanja;
    }

    public String getId_pengguna() {
        return id_pengguna;
    }

    public String getJam_trans() {
        return jam_trans;
    }

    public String getLatpengguna() {
        return latpengguna;
    }

    public String getLonpengguna() {
        return lonpengguna;
    }

    public String getNotransteramart() {
        return notransteramart;
    }

    public String getOngkir() {
        return ongkir;
    }

    public String getTelp_pengguna() {
        return telp_pengguna;
    }

    public String getTgl_trans() {
        return tgl_trans;
    }


    public String getBerat() {
        return berat;
    }

    public String getBiayabeban() {
        return biayabeban;
    }

    public String getIdproduk() {
        return idproduk;
    }

    public String getJmlbrg() {
        return jmlbrg;
    }

    public String getTotalharga() {
        return totalharga;
    }

    public String getStatus() {
        return status;
    }

    public String getCatatanalamat() {
        return catatanalamat;
    }
}
