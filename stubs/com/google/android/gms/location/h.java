// Stand-in for Play services' location services (shrunk name h).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class h {

    /** The location API, which a client is built with. */
    public static final Api a = new Api();

    /** The fused location API. */
    public static final FusedLocationApi b = new FusedLocationApi();
}
