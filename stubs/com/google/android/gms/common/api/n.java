// Stand-in for Play services' API client builder (shrunk name n).
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class n {

    private final Context context;
    private final List<o> callbacks = new ArrayList<>();

    public n(Context context) {
        this.context = context;
    }

    /** Adds connection callbacks. */
    public n a(o connectionCallbacks) {
        callbacks.add(connectionCallbacks);
        return this;
    }

    /** Play services is always present here, so no failure is ever reported to the listener. */
    public n a(p failedListener) {
        return this;
    }

    /** Every API is served by the device here, so none needs recording. */
    public n a(Api api) {
        return this;
    }

    /** Builds the client. */
    public m b() {
        return new m(context, callbacks);
    }
}
