// Stand-in for Play services' fused location API. It hands on to the framework's LocationManager
// (GPS provider) of the client's context, so fixes come from the device.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.m;

public class FusedLocationApi {

    /** The last known location, or null. */
    public Location a(m client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** Asks for location updates, delivered to the listener on the main thread. */
    public void a(m client, LocationRequest request, g listener) {
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.toFramework(), client.getContext().getMainExecutor(), listener);
    }

    /** Removes the listener's location updates. */
    public void a(m client, g listener) {
        locationManager(client).removeUpdates(listener);
    }

    private static LocationManager locationManager(m client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
