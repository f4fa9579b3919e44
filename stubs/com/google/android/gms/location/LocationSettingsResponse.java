package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationSettingsResponse (com.google.android.gms.location): the
 * answer of a settings check that passed.
 */
public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
