// Stand-in for Play services' API client (shrunk name m). Play services is always present here, so
// connecting succeeds and is reported to the connection callbacks on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class m {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reportConnected;
    private boolean connected;

    m(Context context, List<o> callbacks) {
        this.context = context;
        reportConnected = () -> {
            for (o callback : callbacks) {
                callback.a(null);
            }
        };
    }

    /** Connects, and tells the callbacks after this call returns. */
    public void b() {
        if (!connected) {
            connected = true;
            handler.post(reportConnected);
        }
    }

    /** Disconnects. */
    public void c() {
        connected = false;
        handler.removeCallbacks(reportConnected);
    }

    /** Whether the client is connected. */
    public boolean d() {
        return connected;
    }

    /** The context the client was built with. */
    public Context getContext() {
        return context;
    }
}
