package com.lordero.apps.terater.model;

/**
 * Search result row of CariProdukKuliner's café and BRK lists.
 */
public class ModelCariDepan {

    public ModelCariDepan(){

    }
}
