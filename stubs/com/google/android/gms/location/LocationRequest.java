// Stand-in for Play services' location request, turned into the framework's request.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY =
            android.location.LocationRequest.QUALITY_HIGH_ACCURACY;

    /**
     * Unlike Play services, whose setters return the request for chaining, this stub's setters
     * return nothing.
     */
    private long interval;
    private long fastestInterval;
    private int priority;

    /** In milliseconds. */
    public void setInterval(long millis) {
        interval = millis;
    }

    /** In milliseconds. */
    public void setFastestInterval(long millis) {
        fastestInterval = millis;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    android.location.LocationRequest toFramework() {
        return new android.location.LocationRequest.Builder(interval)
                .setMinUpdateIntervalMillis(fastestInterval)
                .setQuality(priority)
                .build();
    }
}
