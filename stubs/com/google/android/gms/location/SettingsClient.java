package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play services' SettingsClient (com.google.android.gms.location): the settings
 * check passes when android.location.LocationManager has an enabled provider that can serve the
 * requests, and fails as the real check does when location is off.
 */
public class SettingsClient {

    private final LocationManager manager;

    public SettingsClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        if (!request.getLocationRequests().isEmpty()) {
            for (String provider : manager.getProviders(true)) {
                // Any enabled non-passive provider passes, whatever the requests' priorities.
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    return Tasks.forResult(new LocationSettingsResponse());
                }
            }
        }
        // A plain ApiException with no resolution, where Play services gives a
        // ResolvableApiException.
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are not satisfied")));
    }
}
