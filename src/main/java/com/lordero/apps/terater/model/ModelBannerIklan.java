/*
 * No setters exist, so outside this package the values fixed by the three-argument constructor can
 * only be read back; the empty constructor leaves all three null.
 */
package com.lordero.apps.terater.model;

public class ModelBannerIklan {
    String bannernya, infolink, statusnya;

    public ModelBannerIklan(){

    }

    public ModelBannerIklan(String bannernya, String infolink, String statusnya) {
        this.bannernya = bannernya;
        this.infolink = infolink;
        this.statusnya = statusnya;
    }

    public String getBannernya() {
        return bannernya;
    }

    public String getInfolink() {
        return infolink;
    }

    public String getStatusnya() {
        return statusnya;
    }
}
