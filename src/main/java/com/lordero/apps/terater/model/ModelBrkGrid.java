/*
 * Wraps a single string g set by the constructor; the empty constructor leaves it null.
 */
package com.lordero.apps.terater.model;

public class ModelBrkGrid {
    String g;

    public ModelBrkGrid(){

    }

    public ModelBrkGrid(String g) {
        this.g = g;
    }

    public String getG() {
        return g;
    }
}
