// Stand-in for Play services' connection failure listener (shrunk name p).
package com.google.android.gms.common.api;

import com.google.android.gms.common.a;

public interface p {

    /** The client failed to connect. */
    void a(a result);
}
