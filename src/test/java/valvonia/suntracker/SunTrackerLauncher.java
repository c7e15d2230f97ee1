/*
 * Runs the app as a launcher would, but inside a Robolectric test: it resolves the launcher
 * activity from the package's launch intent, taps Start, feeds in one GPS fix built from the
 * latitude and longitude system properties, and then prints the labelled text of the main views to
 * standard output.
 */
package valvonia.suntracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts Sun Tracker from its launcher entry on Robolectric, the app's host, with the device's GPS
 * fix given on the command line, taps Start once and prints what the screen shows:
 * mvn -q test -Dtest=SunTrackerLauncher -Dlatitude=60.17 -Dlongitude=24.94
 */
@RunWith(RobolectricTestRunner.class)
public class SunTrackerLauncher {

    @Test
    public void start() throws Exception {
        Application device = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager's launcher entry, so the activity class
        // is read from the intent's component and not named in the code.
        Intent launch = device.getPackageManager().getLaunchIntentForPackage(device.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity is built with the launch intent itself, as the launcher would start it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // Start is tapped before the fix is simulated, following the same order as the Start test
        // in MainActivityTest.
        activity.findViewById(R.id.start_updates_button).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // With no -Dlatitude given, getProperty returns null and parseDouble throws a
        // NullPointerException, failing the run.
        fix.setLatitude(Double.parseDouble(System.getProperty("latitude")));
        fix.setLongitude(Double.parseDouble(System.getProperty("longitude")));
        fix.setTime(System.currentTimeMillis());
        shadowOf(device.getSystemService(LocationManager.class)).simulateLocation(fix);
        // The fix's handling is done on the main looper, so it must be idled before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        print(activity, "Date", R.id.dateView);
        print(activity, "Latitude", R.id.latitude_text);
        print(activity, "Longitude", R.id.longitude_text);
        print(activity, "Updated", R.id.last_update_time_text);
        print(activity, "Sunrise", R.id.sunrise);
        print(activity, "Sunset", R.id.sunset);
        print(activity, "City", R.id.city);
    }

    private static void print(Activity activity, String label, int id) {
        System.out.println(label + ": " + ((TextView) activity.findViewById(id)).getText());
    }
}
