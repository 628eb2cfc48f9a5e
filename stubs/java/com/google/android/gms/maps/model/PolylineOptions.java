// Stand-in for Google Maps' PolylineOptions.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions add(LatLng... points) { this.points.addAll(Arrays.asList(points)); return this; }
    /**
     * Width, color and geodesic are dropped here, while the real options keep them.
     */
    public PolylineOptions width(float width) { return this; }
    public PolylineOptions color(int color) { return this; }
    public PolylineOptions geodesic(boolean geodesic) { return this; }

    public List<LatLng> getPoints() {
        return points;
    }
}
