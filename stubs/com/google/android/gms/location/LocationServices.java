// Stand-in for Play services' location services.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    /** The location API, which a client is built with. */
    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
