/*
 * Holds eleven string values set together by the eleven-argument constructor and read through
 * getters; there are no setters, and the empty constructor leaves every field null.
 */
package com.lordero.apps.terater.model;

public class ModelPengguna {
    String id_pengguna, email, foto, nama, namalengkap, telp, alamat, statusnya, imei, toko, emajer;

    public ModelPengguna(){

    }

    /**
     * Arguments are assigned in declaration order, from id_pengguna to emajer; because all eleven
     * share one type, a call that swaps two of them compiles but stores the values under the wrong
     * getters.
     */
    public ModelPengguna(String id_pengguna, String email, String foto, String nama, String namalengkap, String telp, String alamat, String statusnya, String imei, String toko, String emajer) {
        this.id_pengguna = id_pengguna;
        this.email = email;
        this.foto = foto;
        this.nama = nama;
        this.namalengkap = namalengkap;
        this.telp = telp;
        this.alamat = alamat;
        this.statusnya = statusnya;
        this.imei = imei;
        this.toko = toko;
        this.emajer = emajer;
    }

    public String getId_pengguna() {
        return id_pengguna;
    }

    public String getEmail() {
        return email;
    }

    public String getFoto() {
        return foto;
    }

    public String getNama() {
        return nama;
    }

    public String getNamalengkap() {
        return namalengkap;
    }

    public String getTelp() {
        return telp;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getStatusnya() {
        return statusnya;
    }

    public String getImei() {
        return imei;
    }

    public String getToko() {
        return toko;
    }

    public String getEmajer() {
        return emajer;
    }
}
