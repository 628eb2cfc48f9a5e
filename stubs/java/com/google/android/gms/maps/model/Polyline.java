// Stand-in for Google Maps' Polyline: one entry of its map's polyline list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> map;
    private final List<LatLng> points;

    /** Made by GoogleMap.addPolyline, which adds it to {@code map}. */
    public Polyline(List<Polyline> map, List<LatLng> points) {
        this.map = map;
        this.points = new ArrayList<>(points);
    }

    /** Test seam (a real member too): the line's points. */
    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        map.remove(this);
    }
}
