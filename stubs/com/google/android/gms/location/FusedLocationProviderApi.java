// Stand-in for Play services' fused location API. It hands on to the framework's LocationManager
// (GPS provider) of the client's context, so fixes come from the device.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    /** The last known location, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        // Only the GPS provider is used here, unlike Play services' fused provider, which combines
        // several sources.
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** Asks for location updates, delivered to the listener on the main thread. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.toFramework(), client.getContext().getMainExecutor(), listener);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        locationManager(client).removeUpdates(listener);
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
