// Stand-in for the support library's action bar, handing on to the framework's one.
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Shows or hides the home icon. */
    public void a(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    /** Sets the icon. */
    public void a(int resId) {
        bar.setIcon(resId);
    }
}
