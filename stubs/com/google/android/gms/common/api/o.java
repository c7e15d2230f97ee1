// Stand-in for Play services' connection callbacks (shrunk name o).
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface o {

    /** The client has connected. */
    void a(Bundle connectionHint);

    /** The connection was suspended. */
    void a(int cause);
}
