package com.lordero.apps.terater.model;

/**
 * Search result row of CariProdukKuliner's café and BRK lists. Those lists are only declared
 * there, so no field is read yet.
 */
public class ModelCariDepan {

    public ModelCariDepan(){

    }
}
