// Stand-in for Google Maps' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    /**
     * In this stub this works before any map exists, unlike Google Maps, which throws until the
     * maps library is initialized.
     */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
