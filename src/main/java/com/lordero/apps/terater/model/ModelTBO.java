/*
 * Holds two ints and a double fixed by the three-argument constructor; the empty constructor
 * leaves them at 0, 0 and 0.0.
 */
package com.lordero.apps.terater.model;

public class ModelTBO {
    int e;
    int h;
    double k;

    public ModelTBO(){

    }

    public ModelTBO(int e, int h, double k) {
        this.e = e;
        this.h = h;
        this.k = k;
    }

    public int getE() {
        return e;
    }

    public int getH() {
        return h;
    }

    public double getK() {
        return k;
    }
}
