// Stand-in for Google Maps' UiSettings: nothing is drawn, so the settings change nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {}
    public void setCompassEnabled(boolean enabled) {}
    public void setMapToolbarEnabled(boolean enabled) {}
    public void setRotateGesturesEnabled(boolean enabled) {}
    public void setScrollGesturesEnabled(boolean enabled) {}
}
