// Stand-in for Play services' location listener (shrunk name g), fed by the framework's listener.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationListener;

public interface g extends LocationListener {

    /** A new location. */
    void a(Location location);

    @Override
    default void onLocationChanged(Location location) {
        a(location);
    }
}
