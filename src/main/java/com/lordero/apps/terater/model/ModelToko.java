/*
 * Bundles eight text values for one record: the full constructor sets them all in parameter order,
 * the getters return them unchanged, and the public API offers no way to modify them.
 */
package com.lordero.apps.terater.model;

public class ModelToko {
    String id_teman, nama_toko,deskripsi_toko,domain_toko,register,pemilik,ft_toko,telp;

    /**
     * Produces an instance with every field null, so each getter returns null until something with
     * package or reflective access assigns the fields.
     */
    public ModelToko() {
    }

    public ModelToko(String id_teman, String nama_toko, String deskripsi_toko, String domain_toko, String register, String pemilik, String ft_toko, String telp) {
        this.id_teman = id_teman;
        this.nama_toko = nama_toko;
        this.deskripsi_toko = deskripsi_toko;
        this.domain_toko = domain_toko;
        this.register = register;
        this.pemilik = pemilik;
        this.ft_toko = ft_toko;
        this.telp = telp;
    }

    public String getId_teman() {
        return id_teman;
    }

    public String getNama_toko() {
        return nama_toko;
    }

    public String getDeskripsi_toko() {
        return deskripsi_toko;
    }

    public String getDomain_toko() {
        return domain_toko;
    }

    public String getRegister() {
        return register;
    }

    public String getPemilik() {
        return pemilik;
    }

    public String getFt_toko() {
        return ft_toko;
    }

    public String getTelp() {
        return telp;
    }
}
