// Stand-in for the support library's dialog fragment (shrunk name l), built on the framework one.
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class l extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    /** Creates the dialog. */
    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /** The host activity. */
    public Activity g() {
        return getActivity();
    }

    /** Shows the fragment. */
    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
