// Stand-in for Google Maps' GoogleMap: it draws nothing, but keeps markers, polylines and the camera,
// and moves the camera later on the main looper, between the move-started and idle listeners.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraIdleListener idleListener;

    GoogleMap() {}

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(markers, options);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(polylines, options.getPoints());
        polylines.add(p);
        return p;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        move(update.position, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {}

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Test seam: the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Test seam: the polylines on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return polylines;
    }

    /** Test seam: the user drags the map so that its centre is {@code target}. */
    public void dragCameraForTest(LatLng target) {
        move(new CameraPosition.Builder().target(target).zoom(camera.zoom).bearing(camera.bearing)
                .tilt(camera.tilt).build(), OnCameraMoveStartedListener.REASON_GESTURE);
    }

    private void move(final CameraPosition to, final int reason) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
            camera = to;
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }
}
