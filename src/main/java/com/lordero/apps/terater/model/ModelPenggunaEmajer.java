/*
 * Mutable holder of six strings with a getter and setter for each, so it can be created through
 * the six-argument constructor or the empty one and then filled field by field.
 */
package com.lordero.apps.terater.model;

public class ModelPenggunaEmajer {
    String id_pengguna, nama, foto_ktp, bank, rek, status;

    public ModelPenggunaEmajer(){

    }

    /**
     * Stores each argument as passed; the setters likewise apply no checks, so any field can later
     * be replaced with null or an empty string.
     */
    public ModelPenggunaEmajer(String id_pengguna, String nama, String foto_ktp, String bank, String rek, String status) {
        this.id_pengguna = id_pengguna;
        this.nama = nama;
        this.foto_ktp = foto_ktp;
        this.bank = bank;
        this.rek = rek;
        this.status = status;
    }

    public String getId_pengguna() {
        return id_pengguna;
    }

    public void setId_pengguna(String id_pengguna) {
        this.id_pengguna = id_pengguna;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getFoto_ktp() {
        return foto_ktp;
    }

    public void setFoto_ktp(String foto_ktp) {
        this.foto_ktp = foto_ktp;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getRek() {
        return rek;
    }

    public void setRek(String rek) {
        this.rek = rek;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
