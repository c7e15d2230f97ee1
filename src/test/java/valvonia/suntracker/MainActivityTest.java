/*
 * Drives MainActivity under Robolectric through its screen, menu, lifecycle and a simulated GPS,
 * then checks the texts and enabled states its views show. Every test starts with launch(), which
 * keeps the controller so a test can later pause, resume or recreate the same activity. The
 * helpers click a view and then idle the main looper, so work posted by the click has run before
 * any assertion. Fixes are pushed through the shadow LocationManager, whose list of registered
 * listeners shows whether updates are being requested. The default time zone is pinned to Helsinki
 * for each test and restored afterwards.
 */
package valvonia.suntracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the JVM default zone from before the test so restoreZone can put it back; otherwise
     * the Helsinki zone would stay set for later tests in the same JVM.
     */
    private TimeZone savedZone;
    private ActivityController<MainActivity> controller;

    @Before
    public void setZone() {
        savedZone = TimeZone.getDefault();
        // The exact local times expected below, such as 3:54 AM for Helsinki, assume this zone, so
        // pinning it makes them hold on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Helsinki"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // tests can drive pause, resume and recreate later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * simulateLocation on this shadow delivers a fix to every listener registered with the
     * application's LocationManager, and getLocationUpdateListeners shows which listeners are
     * registered.
     */
    private static ShadowLocationManager gps() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time so the fix is a recent one.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs everything queued on the main looper, so dialogs, toasts and callbacks posted by
        // the click exist before the caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String today() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the plus one; 21 June 2024 gives "Displaying:
        // 6/21/2024", with no zero padding. It reads the default zone, which setZone has pinned.
        return "Displaying: " + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DATE) + "/"
                + now.get(Calendar.YEAR);
    }

    /** Taps Start and delivers a fix at the old town of Helsinki. */
    private static void findHelsinki(MainActivity activity) {
        click(activity, R.id.start_updates_button);
        gps().simulateLocation(fix(60.17, 24.94));
        // Lets the handling of the delivered fix finish before the caller asserts on the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The month is zero-based, as with the Calendar constants that callers pass. updateDate sets
     * the picker, and the positive button confirms it, firing the dialog's date-set listener.
     */
    private static void pickDate(MainActivity activity, int year, int month, int day) {
        click(activity, R.id.pickDate);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsTodayWithCurrentDateAndStopDisabled() {
        MainActivity activity = launch();

        assertEquals(today(), text(activity, R.id.dateView));
        // The current-date button stays disabled while today is already the date shown.
        assertFalse(activity.findViewById(R.id.currentDate).isEnabled());
        assertFalse(activity.findViewById(R.id.stop_updates_button).isEnabled());
        assertTrue(activity.findViewById(R.id.start_updates_button).isEnabled());
        assertTrue(activity.getActionBar().isShowing());
    }

    @Test
    public void contactStartsTheEmailIntent() {
        MainActivity activity = launch();

        // Invokes the activity's options-menu handling for the Contact item as if it were tapped.
        shadowOf(activity).clickMenuItem(R.id.action_contact);

        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals("support@suntracker.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Contacting about Sun Tracker app", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void startWithGpsOnShowsTheFixAndItsSunTimesThenStops() {
        MainActivity activity = launch();

        click(activity, R.id.start_updates_button);
        assertEquals("Finding location...", text(activity, R.id.start_updates_button));
        // Exactly one listener is registered once Start is tapped.
        assertEquals(1, gps().getLocationUpdateListeners().size());

        gps().simulateLocation(fix(60.17, 24.94));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("60.17", text(activity, R.id.latitude_text));
        assertEquals("24.94", text(activity, R.id.longitude_text));
        assertFalse(text(activity, R.id.last_update_time_text).isEmpty());
        // Only the shape is checked, a 12-hour clock with one or two hour digits, because the
        // exact times shift with today's date.
        assertTrue(text(activity, R.id.sunrise).matches("\\d{1,2}:\\d\\d AM"));
        assertTrue(text(activity, R.id.sunset).matches("\\d{1,2}:\\d\\d PM"));
        // The city view still shows its placeholder after the fix.
        assertEquals("Waiting for Location", text(activity, R.id.city));
        assertEquals("Location updated!", ShadowToast.getTextOfLatestToast());
        assertEquals("Update location", text(activity, R.id.start_updates_button));
        // After the first fix the listener list is empty again, so a single fix ends the updates
        // and Start becomes available once more.
        assertTrue(gps().getLocationUpdateListeners().isEmpty());
        assertTrue(activity.findViewById(R.id.start_updates_button).isEnabled());
    }

    @Test
    public void startWithGpsOffAsksToOpenTheLocationSettings() {
        // GPS is turned off before launching, so the Start tap meets a disabled provider.
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = launch();

        click(activity, R.id.start_updates_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS required for action", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the dialog opens the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        click(activity, R.id.start_updates_button);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The second Start tap raises the dialog again; declining only dismisses it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void stopRemovesTheUpdatesAndSwapsTheButtons() {
        MainActivity activity = launch();
        click(activity, R.id.start_updates_button);
        assertTrue(activity.findViewById(R.id.stop_updates_button).isEnabled());

        click(activity, R.id.stop_updates_button);

        assertTrue(gps().getLocationUpdateListeners().isEmpty());
        assertTrue(activity.findViewById(R.id.start_updates_button).isEnabled());
        assertFalse(activity.findViewById(R.id.stop_updates_button).isEnabled());
    }

    @Test
    public void launchWithALastKnownFixShowsIt() {
        // Only a last known location is set, with no Start tap and no simulated fix, yet the
        // launched activity shows it.
        gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.86, 2.35));

        MainActivity activity = launch();

        assertEquals("48.86", text(activity, R.id.latitude_text));
        assertEquals("2.35", text(activity, R.id.longitude_text));
    }

    @Test
    public void pauseRemovesRequestedUpdatesAndResumeAsksAgain() {
        MainActivity activity = launch();
        click(activity, R.id.start_updates_button);

        controller.pause();
        // Pausing while updates are requested unregisters the listener, and resuming registers one
        // again.
        assertTrue(gps().getLocationUpdateListeners().isEmpty());

        controller.resume();
        assertEquals(1, gps().getLocationUpdateListeners().size());
    }

    @Test
    public void pickingADateShowsItsSunTimes() {
        MainActivity activity = launch();
        findHelsinki(activity);

        click(activity, R.id.pickDate);
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR), picker.getYear());
        assertEquals(now.get(Calendar.MONTH), picker.getMonth());
        assertEquals(now.get(Calendar.DATE), picker.getDayOfMonth());
        // The picker opened at today's date. It is dismissed so that pickDate's getLatestDialog
        // finds the new dialog rather than this one.
        ShadowDialog.getLatestDialog().dismiss();

        pickDate(activity, 2024, Calendar.JUNE, 21);

        assertEquals("Displaying: 6/21/2024", text(activity, R.id.dateView));
        // Sunrise and sunset at 60.17 N, 24.94 E on 21 June 2024, read in the pinned Helsinki
        // zone.
        assertEquals("3:54 AM", text(activity, R.id.sunrise));
        assertEquals("10:50 PM", text(activity, R.id.sunset));
        // Once a day other than today is shown, the current-date button is enabled.
        assertTrue(activity.findViewById(R.id.currentDate).isEnabled());
    }

    @Test
    public void pickingADayThatTheOldMonthLacksKeepsTheMonth() {
        MainActivity activity = launch();
        findHelsinki(activity);

        // A lenient Calendar holding May 31 that takes month June before the day would roll over
        // to July 1 and end on July 21; the expected 6/21 checks that the picked month is kept.
        pickDate(activity, 2024, Calendar.MAY, 31);
        pickDate(activity, 2024, Calendar.JUNE, 21);

        assertEquals("Displaying: 6/21/2024", text(activity, R.id.dateView));
    }

    @Test
    public void pickingADateBeforeAFixThenFindingPolarNightShowsNoTimes() {
        MainActivity activity = launch();
        // The date is chosen before any fix exists and must survive the later fix.
        pickDate(activity, 2024, Calendar.DECEMBER, 21);

        click(activity, R.id.start_updates_button);
        // At 69.65 N, well inside the Arctic Circle, the sun stays below the horizon on the
        // December solstice.
        gps().simulateLocation(fix(69.65, 18.96));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Displaying: 12/21/2024", text(activity, R.id.dateView));
        assertEquals("No sunrise", text(activity, R.id.sunrise));
        assertEquals("No sunset", text(activity, R.id.sunset));
    }

    @Test
    public void currentDateBringsBackToday() {
        MainActivity activity = launch();
        findHelsinki(activity);
        pickDate(activity, 2024, Calendar.JUNE, 21);

        click(activity, R.id.currentDate);

        assertEquals(today(), text(activity, R.id.dateView));
        assertFalse(activity.findViewById(R.id.currentDate).isEnabled());
    }

    @Test
    public void recreatingKeepsTheFixAndSurvivesHavingNone() {
        launch();
        // Recreating with no fix yet must still work and show today.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        assertEquals(today(), text(activity, R.id.dateView));

        findHelsinki(activity);
        String time = text(activity, R.id.last_update_time_text);
        String sunrise = text(activity, R.id.sunrise);
        String sunset = text(activity, R.id.sunset);

        // Recreating after a fix must restore the coordinates and sun times, and keep the update
        // time unchanged rather than stamping a new one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();

        assertEquals("60.17", text(activity, R.id.latitude_text));
        assertEquals("24.94", text(activity, R.id.longitude_text));
        assertEquals(time, text(activity, R.id.last_update_time_text));
        assertEquals(today(), text(activity, R.id.dateView));
        assertEquals(sunrise, text(activity, R.id.sunrise));
        assertEquals(sunset, text(activity, R.id.sunset));
    }
}
