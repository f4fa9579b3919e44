package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest (com.google.android.gms.location): how often
 * FusedLocationProviderClient asks android.location.LocationManager for fixes.
 */
public final class LocationRequest {

    private long interval = 3600000L;
    /**
     * Stored only: unlike Play services, no getter reads this or the priority.
     */
    private long fastestInterval = 600000L;
    private int priority = 102;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
