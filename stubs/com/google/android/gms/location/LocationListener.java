// Stand-in for Play services' location listener, fed by the framework's listener.
package com.google.android.gms.location;

/**
 * Unlike Play services' listener, this one extends the framework's.
 */
public interface LocationListener extends android.location.LocationListener {
}
