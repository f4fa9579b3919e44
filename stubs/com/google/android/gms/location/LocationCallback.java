package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationCallback (com.google.android.gms.location): receives the
 * fixes that FusedLocationProviderClient gets from android.location.LocationManager.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
