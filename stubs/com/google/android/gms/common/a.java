// Stand-in for Play services' connection result (shrunk name a): the outcome of a failed connection.
package com.google.android.gms.common;

public class a {

    private final int errorCode;

    public a(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The error code. */
    public int c() {
        return errorCode;
    }
}
