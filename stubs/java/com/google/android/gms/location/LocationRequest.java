// Stand-in for Google Play services' LocationRequest: keeps the interval the updates are asked at.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    long interval;

    public LocationRequest setInterval(long millis) { interval = millis; return this; }
    public LocationRequest setFastestInterval(long millis) { return this; }
    public LocationRequest setPriority(int priority) { return this; }
}
