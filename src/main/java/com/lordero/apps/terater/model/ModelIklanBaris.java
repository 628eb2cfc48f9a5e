/*
 * Holds one classified ad row, made of a title, body text and photo reference, set by the
 * three-argument constructor or left null by the empty one.
 */
package com.lordero.apps.terater.model;

public class ModelIklanBaris{
    public String judul;
    public String isi;
    public String foto;

    public ModelIklanBaris(){

    }

    public ModelIklanBaris(String judul,String isi, String foto){
        this.judul = judul;
        this.isi = isi;
        this.foto = foto;
    }

    public String getJudul(){
        return this.judul;
    }

    public String getIsi(){
        return this.isi;
    }

    public String getFoto(){
        return this.foto;
    }
}
