// Stand-in for the support library's activity base (shrunk name e), built on the framework Activity.
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

public class e extends Activity {

    /** The action bar. */
    public ActionBar g() {
        return new ActionBar(getActionBar());
    }

    /** The fragment manager. */
    public FragmentManager f() {
        return getFragmentManager();
    }
}
