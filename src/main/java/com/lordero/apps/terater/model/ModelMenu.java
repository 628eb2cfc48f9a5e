/*
 * The constructor takes the string first and the int second, the reverse of ModelMenuKiri's
 * constructor; the empty one leaves them null and 0.
 */
package com.lordero.apps.terater.model;

public class ModelMenu {
    int gambarmenu;
    String namamenu;

    public ModelMenu(){

    }

    public ModelMenu(String namamenu, int gambarmenu) {
        this.namamenu = namamenu;
        this.gambarmenu = gambarmenu;
    }

    public String getNamamenu() {
        return namamenu;
    }

    public int getGambarmenu() {
        return gambarmenu;
    }
}
