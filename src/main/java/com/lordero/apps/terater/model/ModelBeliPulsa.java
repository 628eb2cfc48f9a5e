/*
 * Holds twelve string values for one record, set together by the twelve-argument constructor and
 * read through getters; kode is the only field with a setter, so it alone can be changed later
 * from outside this package.
 */
package com.lordero.apps.terater.model;

public class ModelBeliPulsa {
    /**
     * All fields are package-private, so classes in this package can read or overwrite them
     * directly without going through the getters.
     */
    String notrans, namaproduk, nomortujuan, nomor_pengguna, operator, harga, id_pengguna, status, tgl_trans, jam_trans, email_pengguna, kode;

    public ModelBeliPulsa(){

    }

    /**
     * Arguments are assigned in declaration order, so a caller that swaps two adjacent strings
     * such as nomortujuan and nomor_pengguna still compiles but stores them under the wrong
     * getters.
     */
    public ModelBeliPulsa(String notrans, String namaproduk, String nomortujuan, String nomor_pengguna, String operator, String harga, String id_pengguna, String status, String tgl_trans, String jam_trans, String email_pengguna, String kode) {
        this.notrans = notrans;
        this.namaproduk = namaproduk;
        this.nomortujuan = nomortujuan;
        this.nomor_pengguna = nomor_pengguna;
        this.operator = operator;
        this.harga = harga;
        this.id_pengguna = id_pengguna;
        this.status = status;
        this.tgl_trans = tgl_trans;
        this.jam_trans = jam_trans;
        this.email_pengguna = email_pengguna;
        this.kode = kode;
    }

    public String getNotrans() {
        return notrans;
    }

    public String getNamaproduk() {
        return namaproduk;
    }

    public String getNomortujuan() {
        return nomortujuan;
    }

    public String getNomor_pengguna() {
        return nomor_pengguna;
    }

    public String getOperator() {
        return operator;
    }

    public String getHarga() {
        return harga;
    }

    public String getId_pengguna() {
        return id_pengguna;
    }

    public String getStatus() {
        return status;
    }

    public String getTgl_trans() {
        return tgl_trans;
    }

    public String getJam_trans() {
        return jam_trans;
    }

    public String getEmail_pengguna() {
        return email_pengguna;
    }

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

}
