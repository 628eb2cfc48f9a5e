/*
 * Pairs an int with a string set by the constructor; the empty constructor leaves the int 0 and
 * the string null.
 */
package com.lordero.apps.terater.model;

public class ModelMenuKiri {
    int gambar;
    String nm_menu;

    public ModelMenuKiri(){

    }

    public ModelMenuKiri(int gambar, String nm_menu) {
        this.gambar = gambar;
        this.nm_menu = nm_menu;
    }

    public int getGambar() {
        return gambar;
    }

    public String getNm_menu() {
        return nm_menu;
    }
}
