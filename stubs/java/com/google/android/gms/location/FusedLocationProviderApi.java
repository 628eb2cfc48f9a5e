// Stand-in for Google Play services' fused location: it forwards Android's LocationManager (GPS and
// network providers), which a run sets through Robolectric, on the main looper. As in Play services,
// both calls throw IllegalStateException while the client is not connected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        removeLocationUpdates(client, listener);   // refuses an unconnected client before anything starts
        final android.location.LocationListener forward = listener::onLocationChanged;
        listeners.put(listener, forward);
        Location last = null;
        for (String p : PROVIDERS) {
            if (last == null) last = lm.getLastKnownLocation(p);
            lm.requestLocationUpdates(p, request.interval, 0, forward, Looper.getMainLooper());
        }
        if (last == null) return;
        final Location first = last;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.get(listener) == forward) listener.onLocationChanged(first);
        });
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward == null) return;
        ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forward);
    }
}
