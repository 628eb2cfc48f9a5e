/*
 * Mutable holder of one int and four strings, each with a getter and setter, so an instance can be
 * built empty and filled field by field or built all at once.
 */
package com.lordero.apps.terater.model;

public class ModelMobil {
    int foto_mobil;
    String nama, hargadlmprov, hargaluarprov, kapasitas;

    /**
     * Takes the int foto_mobil first even though nama is assigned first; assignment order has no
     * effect, since each field is set independently.
     */
    public ModelMobil(int foto_mobil, String nama, String hargadlmprov, String hargaluarprov, String kapasitas) {
        this.nama = nama;
        this.foto_mobil = foto_mobil;
        this.hargadlmprov = hargadlmprov;
        this.hargaluarprov = hargaluarprov;
        this.kapasitas = kapasitas;
    }

    /**
     * Leaves foto_mobil at 0 and the four strings null until the setters run.
     */
    public ModelMobil() {
    }

    public int getFoto_mobil() {
        return foto_mobil;
    }

    public void setFoto_mobil(int foto_mobil) {
        this.foto_mobil = foto_mobil;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getHargadlmprov() {
        return hargadlmprov;
    }

    public void setHargadlmprov(String hargadlmprov) {
        this.hargadlmprov = hargadlmprov;
    }

    public String getHargaluarprov() {
        return hargaluarprov;
    }

    public void setHargaluarprov(String hargaluarprov) {
        this.hargaluarprov = hargaluarprov;
    }

    public String getKapasitas() {
        return kapasitas;
    }

    public void setKapasitas(String kapasitas) {
        this.kapasitas = kapasitas;
    }
}
