// Stand-in for a Play services API token, which a client is built with.
package com.google.android.gms.common.api;

public class Api {
}
