package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationAvailability (com.google.android.gms.location): only the
 * type LocationCallback names; the stand-in client reports no availability changes.
 */
public final class LocationAvailability {

    private LocationAvailability() {
    }
}
