/*
 * A plain bean for one wallet movement: six String fields, each with a getter and setter that
 * store the value as given, with no checks on format, null or empty input.
 */
package com.lordero.apps.terater.model;

/**
 * One wallet movement under trans_emajer/<id_pengguna>/<idtransfer>. besaran is the amount as
 * whole digits.
 */
public class ModelSimpanTransferEmajer {
    String idtransfer, tgl, jam, besaran, status, jenis;

    /**
     * Every field starts null and gets a value only through its setter.
     */
    public ModelSimpanTransferEmajer(){

    }

    public String getIdtransfer() {
        return idtransfer;
    }

    public void setIdtransfer(String idtransfer) {
        this.idtransfer = idtransfer;
    }

    public String getTgl() {
        return tgl;
    }

    public void setTgl(String tgl) {
        this.tgl = tgl;
    }

    public String getJam() {
        return jam;
    }

    public void setJam(String jam) {
        this.jam = jam;
    }

    public String getBesaran() {
        return besaran;
    }

    public void setBesaran(String besaran) {
        this.besaran = besaran;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJenis() {
        return jenis;
    }

    public void setJenis(String jenis) {
        this.jenis = jenis;
    }
}
