// Stand-in for Google Maps' Marker: one entry of its map's marker list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final LatLng position;
    private final String title;

    /** Made by GoogleMap.addMarker, which adds it to {@code map}. */
    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Test seam (a real member too): the title given in MarkerOptions. */
    public String getTitle() {
        return title;
    }

    public void remove() {
        map.remove(this);
    }
}
