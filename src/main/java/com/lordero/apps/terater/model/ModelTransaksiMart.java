/*
 * Describes one record of sixteen text values that can be filled all at once through the full
 * constructor, or piecemeal through the setters after the no-arg constructor. Each setter
 * overwrites its field with no checks, so null, empty or malformed text is stored as given and
 * later readers see it unchanged. Because the object is mutable, a change made by one holder is
 * visible to every other holder of the same reference.
 */
package com.lordero.apps.terater.model;

/**
 * Every field has a public setter, so any holder can change
 * it after construction.
 */
public class ModelTransaksiMart {
    /**
     * jarak is declared first but is the last constructor parameter; lat, lon, jarak, ongkir and
     * totalbayar are all strings and need parsing for arithmetic.
     */
    String jarak,notransmart,deskbarang,estimasiharga,id_mart,alamatkirim,ongkir,totalbayar,metodebayar, tgl_trans, jam_trans,status,id_kurir,id_pengguna,lat,lon;

    /**
     * Starts with every field null, so getters return null for any field whose setter has not been
     * called.
     */
    public ModelTransaksiMart() {
    }

    /**
     * Arguments are positional and all String, so a swap compiles silently; for instance, passing
     * lat and lon in reverse stores the longitude under lat.
     */
    public ModelTransaksiMart(String notransmart, String deskbarang, String estimasiharga, String id_mart, String alamatkirim, String ongkir, String totalbayar, String metodebayar, String tgl_trans, String jam_trans,String status,String id_kurir,String id_pengguna,String lat,String lon,String jarak) {
        this.notransmart = notransmart;
        this.deskbarang = deskbarang;
        this.estimasiharga = estimasiharga;
        this.id_mart = id_mart;
        this.alamatkirim = alamatkirim;
        this.ongkir = ongkir;
        this.totalbayar = totalbayar;
        this.metodebayar = metodebayar;
        this.tgl_trans = tgl_trans;
        this.jam_trans = jam_trans;
        this.status = status;
        this.id_kurir = id_kurir;
        this.id_pengguna = id_pengguna;
        this.lat = lat;
        this.lon = lon;
        this.jarak = jarak;
    }

    public String getNotransmart() {
        return notransmart;
    }

    public void setNotransmart(String notransmart) {
        this.notransmart = notransmart;
    }

    public String getDeskbarang() {
        return deskbarang;
    }

    public void setDeskbarang(String deskbarang) {
        this.deskbarang = deskbarang;
    }

    public String getEstimasiharga() {
        return estimasiharga;
    }

    public void setEstimasiharga(String estimasiharga) {
        this.estimasiharga = estimasiharga;
    }

    public String getId_mart() {
        return id_mart;
    }

    public void setId_mart(String id_mart) {
        this.id_mart = id_mart;
    }

    public String getAlamatkirim() {
        return alamatkirim;
    }

    public void setAlamatkirim(String alamatkirim) {
        this.alamatkirim = alamatkirim;
    }

    public String getOngkir() {
        return ongkir;
    }

    public void setOngkir(String ongkir) {
        this.ongkir = ongkir;
    }

    public String getTotalbayar() {
        return totalbayar;
    }

    public void setTotalbayar(String totalbayar) {
        this.totalbayar = totalbayar;
    }

    public String getMetodebayar() {
        return metodebayar;
    }

    public void setMetodebayar(String metodebayar) {
        this.metodebayar = metodebayar;
    }

    public String getTgl_trans() {
        return tgl_trans;
    }

    public void setTgl_trans(String tgl_trans) {
        this.tgl_trans = tgl_trans;
    }

    public String getJam_trans() {
        return jam_trans;
    }

    public void setJam_trans(String jam_trans) {
        this.jam_trans = jam_trans;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Any text is accepted, so status values are only as consistent as the callers that set them.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getId_kurir() {
        return id_kurir;
    }

    public void setId_kurir(String id_kurir) {
        this.id_kurir = id_kurir;
    }

    public String getId_pengguna() {
        return id_pengguna;
    }

    public void setId_pengguna(String id_pengguna) {
        this.id_pengguna = id_pengguna;
    }

    public String getLat() {
        return lat;
    }

    /**
     * lat and lon are set independently, so a caller updating a position must call both setters,
     * or the pair will mix an old value with a new one.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLon() {
        return lon;
    }

    public String getJarak() {
        return jarak;
    }

    public void setJarak(String jarak) {
        this.jarak = jarak;
    }
}
