package valvonia.suntracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows the device location and the sunrise and sunset for a selected date. A Start press asks for
 * location updates, and they stop after the first fix arrives.
 */
public class MainActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Log tag shared by all messages from this activity.
     */
    protected static final String TAG = "location-updates-sample";

    /* Constants */
    // Keys for storing activity state in the Bundle.
    protected final static String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
    protected final static String LOCATION_KEY = "location-key";
    protected final static String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string-key";

    /* Input */
    private Date selectedDate;

    /* GUI Elements */
    // Labels.
    protected TextView lastUpdateTimeText;
    protected TextView latitudeText;
    protected TextView longitudeText;
    // Buttons
    protected Button startUpdatesButton;
    protected Button stopUpdatesButton;
    TextView sunriseText;
    TextView sunsetText;
    Button pickDateButton;
    TextView dateDisplay;
    Button currentDateButton;
    TextView cityText;

    /**
     * Set when GPS was off at request time, so the location search is resumed in the connection
     * callback below.
     */
    Boolean pendingLocationRequest = false;
    Boolean locationSearchActive = false;
    /**
     * Guards the connection callback so it computes sun times at most once per activity instance.
     */
    Boolean sunTimesComputed = false;

    /* Location API Objects */
    protected GoogleApiClient apiClient;
    protected LocationRequest locationRequest;
    /* Location Values for Updating Location */
    protected Boolean requestingLocationUpdates;
    protected String lastUpdatedTime;
    protected Location currentLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        startUpdatesButton = (Button) findViewById(R.id.start_updates_button);
        stopUpdatesButton  = (Button) findViewById(R.id.stop_updates_button);
        latitudeText       = (TextView) findViewById(R.id.latitude_text);
        longitudeText      = (TextView) findViewById(R.id.longitude_text);
        lastUpdateTimeText = (TextView) findViewById(R.id.last_update_time_text);

        // Initialize Location values.
        requestingLocationUpdates = false;
        lastUpdatedTime = "";

        // Runs after the defaults above, so any values saved in the bundle replace them.
        updateValuesFromBundle(savedInstanceState);

        // The client is only built here. Connecting it is left to onStart.
        buildGoogleApiClient();

        sunriseText     = (TextView) findViewById(R.id.sunrise);
        sunsetText      = (TextView) findViewById(R.id.sunset);
        pickDateButton  = (Button) findViewById(R.id.pickDate);
        dateDisplay     = (TextView) findViewById(R.id.dateView);
        currentDateButton=(Button) findViewById(R.id.currentDate);
        cityText        = (TextView) findViewById(R.id.city);

        sunTimesComputed = false;

        // The selected date starts as now. The display month adds one because Calendar.MONTH is
        // zero-based, so March (2) shows as 3/…
        selectedDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        dateDisplay.setText("Displaying: " + month+ "/" +calendar.get(Calendar.DATE)+ "/" + year);
        updateDateButtonState();
        //Customize action bar
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setIcon(R.mipmap.ic_launcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        //inflate the menu; this adds items to the action bar if shown
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        //handle action bar item clicks here
        if(item.getItemId()==R.id.action_contact){
            Intent intentEmail = new Intent(Intent.ACTION_VIEW);
            intentEmail.setType("plain/text");
            intentEmail.setData(Uri.parse("support@suntracker.example"));
            intentEmail.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail" );
            intentEmail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@suntracker.example"});
            intentEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contacting about Sun Tracker app");
            startActivity(intentEmail);
        }

        // Every click is still passed on to the base class, including the contact item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restores the location state from the Bundle and updates the UI. The sun times of a restored
     * location follow in the connection callback, once the date and its views are set.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        Log.i(TAG, "Updating values from bundle");
        if (savedInstanceState != null) {
            // Update the value of requestingLocationUpdates from the Bundle, and make sure that
            // the Start Updates and Stop Updates buttons are correctly enabled or disabled.
            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
                requestingLocationUpdates = savedInstanceState.getBoolean(
                        REQUESTING_LOCATION_UPDATES_KEY);
                updateButtons();
            }

            // Update the value of currentLocation from the Bundle.
            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                currentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }

            // Update the value of lastUpdatedTime from the Bundle and update the UI.
            if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
                lastUpdatedTime = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
            }
            updateLocationText();
        }
    }


    /**
     * Start and Stop are always in opposite enabled states, driven only by
     * requestingLocationUpdates.
     */
    private void updateButtons() {
        if (requestingLocationUpdates) {
            startUpdatesButton.setEnabled(false);
            stopUpdatesButton.setEnabled(true);
        } else {
            startUpdatesButton.setEnabled(true);
            stopUpdatesButton.setEnabled(false);
        }
    }

    /**
     * Runs when the Start Updates button is clicked
     */
    public void startUpdatesButtonHandler(View view) {
        // First make sure that the location provider is enabled
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Updates are started below whether or not GPS is on. The pending flag makes the
        // connection callback retry once it connects.
        if (!gps_enabled) {
            showGpsDialog(); // Ask to change settings if GPS is off

            // Remembered so that location updates are started once the
            // GoogleApiClient has connected.
            pendingLocationRequest = true;
        }
        // A second press while updates are running changes nothing.
        if (!requestingLocationUpdates) {
            requestingLocationUpdates = true;
            updateButtons();
            startLocationUpdates();
            startUpdatesButton.setText("Finding location...");
        }
    }

    /**
     * Runs when Stop Updates button is clicked
     */
    public void stopUpdatesButtonHandler(View view) {
        // Only acts while updates are running, so repeated presses are ignored.
        if (requestingLocationUpdates) {
            requestingLocationUpdates = false;
            updateButtons();
            stopLocationUpdates();
        }
    }

    public void updateLocationText() {
        // With no location yet, the labels keep whatever they showed before.
        if(currentLocation != null) {
            latitudeText.setText(String.valueOf(currentLocation.getLatitude()));
            longitudeText.setText(String.valueOf(currentLocation.getLongitude()));
            lastUpdateTimeText.setText(lastUpdatedTime);
        }
    }

    /**
     * Asks the user whether to open the location settings to enable GPS.
     */
    public void showGpsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("GPS required for action");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to the settings menu?");
        // Both listeners hold this activity. The cancel path leaves pendingLocationRequest
        // unchanged.
        alertDialog.setPositiveButton("Settings", new GpsSettingsListener(this));
        alertDialog.setNegativeButton("Cancel", new CancelDialogListener(this));
        alertDialog.show();
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");

        /* After user chooses to change location options,
           go ahead and find the device's location. */
        if(pendingLocationRequest) {
            if (!requestingLocationUpdates) {
                requestingLocationUpdates = true;
                updateButtons();
                startLocationUpdates();
            }
            pendingLocationRequest = false;  // no longer needed
            Toast.makeText(this,
                            "Please wait while your location is found",
                            Toast.LENGTH_LONG)
                    .show();
            locationSearchActive = true;
            startUpdatesButton.setText("Finding location...");
        }

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Track device's location
        if (!gps_enabled && currentLocation == null) {
            showGpsDialog(); // Ask to change settings if GPS is off
            pendingLocationRequest = true;
        }


        // With a restored or already known location, sun times are shown without waiting for a new
        // fix.
        if(!sunTimesComputed) {
            if (currentLocation != null) {
                updateSunTimes();
                updateLocationText();
                sunTimesComputed = true;
            }
        }



        // Only when no location is known yet. The stamp uses the current time in the default
        // locale's time format.
        if(currentLocation == null) {
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
            updateLocationText();
        }

        // Restarts updates that were requested before, e.g. after state was restored from the
        // bundle.
        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        // This activity is registered for both callback interfaces it implements.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // The request is created together with the client, so it exists before any start call uses
        // it.
        createLocationRequest();
    }

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        // The desired interval for location updates. Inexact. Updates may be more or less frequent.
        locationRequest.setInterval(10000L);
        // The fastest rate for active location updates. Updates will never be more frequent
        // than this value.
        locationRequest.setFastestInterval(5000L);
        // Set the priority of the request.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }


    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection.
        Log.i(TAG, "Connection suspended");
        apiClient.connect();
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
        // One fix is enough. Updates are stopped below, so each Start press yields a single
        // reading.
        currentLocation = location;
        lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
        updateLocationText();
        updateSunTimes();
        startUpdatesButton.setText("Update location");
        Toast.makeText(getApplicationContext(), "Location updated!",
                        Toast.LENGTH_SHORT)
                .show();
        if (requestingLocationUpdates) {
            requestingLocationUpdates = false;
            updateButtons();
            stopLocationUpdates();
        }
    }

    /**
     * Date.setYear takes years since 1900, so 2024 is stored as 124.
     */
    public void setYear(int year)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        calendar.set(Calendar.YEAR, year);
        int newYear = calendar.get(Calendar.YEAR);
        selectedDate.setYear(newYear - 1900);
    }
    /**
     * The month is zero-based, as given by DatePickerDialog: January is 0.
     */
    public void setMonth(int month)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        calendar.set(Calendar.MONTH, month);
        int newMonth = calendar.get(Calendar.MONTH);
        selectedDate.setMonth(newMonth);
    }
    /**
     * The day of the month, starting at 1.
     */
    public void setDay(int day)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        calendar.set(Calendar.DATE, day);
        int newDay = calendar.get(Calendar.DATE);
        selectedDate.setDate(newDay);
    }
    /**
     * Click handler from the layout. It shows the picker, which writes back through setYear,
     * setMonth and setDay.
     */
    public void changeDate(View view)
    {
        DatePickerFragment df = new DatePickerFragment();
        df.show(getFragmentManager(), "datePicker");
    }
    /**
     * Resets the selection to now and refreshes the labels and the button state.
     */
    public void currentDateListener(View view)
    {
        selectedDate = new Date();
        updateLocationText();
        updateSunTimes();
        updateDateButtonState();
    }
    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stop location updates to save battery, but don't disconnect the GoogleApiClient object.
        if (apiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Within {@code onPause()}, we pause location updates, but leave the
        // connection to GoogleApiClient intact.  Here, we resume receiving
        // location updates if the user has requested them.
        if (apiClient.isConnected() && requestingLocationUpdates) {
            startLocationUpdates();
        }
    }
    /**
     * Does nothing until currentLocation is set, as getCurrentLatitude and getCurrentLongitude
     * need it; a date picked before the first fix is shown with that fix.
     */
    public void updateSunTimes() {
        if (currentLocation == null) return;
        String sunriseStr;
        String sunsetStr;
        // Uses the device's default zone, including any daylight saving offset on the selected
        // date.
        TimeZone timeZone = TimeZone.getDefault();
        SunTimesCalculator sunTimes = new SunTimesCalculator(getCurrentLatitude(), getCurrentLongitude(), selectedDate, timeZone);
        Date sunriseTime =sunTimes.getSunrise();
        Date sunsetTime  =sunTimes.getSunset();

        // Polar night and polar day have no sunrise or sunset: the minutes are then unused.
        int sunriseMinutes = sunriseTime == null ? 0 : sunriseTime.getMinutes();
        int sunsetMinutes  = sunsetTime == null ? 0 : sunsetTime.getMinutes();
        // Minutes are zero-padded, so 5 becomes "05".
        String paddedSunriseMinutes = String.format("%02d", sunriseMinutes);
        String paddedSunsetMinutes  = String.format("%02d", sunsetMinutes);
        // The 12-hour text assumes sunrise falls before noon and sunset after it: a sunset at
        // 19:05 shows as 7:05 PM.
        sunriseStr = sunriseTime == null ? "No sunrise" : String.valueOf(sunriseTime.getHours()) + ":" + paddedSunriseMinutes + " AM";
        sunsetStr = sunsetTime == null ? "No sunset" : String.valueOf(sunsetTime.getHours() - 12) + ":" + paddedSunsetMinutes + " PM";

        sunriseText.setText(sunriseStr);
        sunsetText.setText(sunsetStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        dateDisplay.setText("Displaying: " + month+ "/" +calendar.get(Calendar.DATE)+ "/" + year);
        updateDateButtonState();
        try{
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            // Asks for at most one address. Only the first is used.
            List<Address> addresses =
                    geocoder.getFromLocation(getCurrentLatitude(), getCurrentLongitude(), 1);
            if (addresses.isEmpty()) {
                cityText.setText("Waiting for Location");
            } else {
                if (addresses.size() > 0) {
                    cityText.setText(addresses.get(0).getLocality()+
                            ", " + addresses.get(0).getAdminArea() +
                            ", " + addresses.get(0).getCountryName());
                }
            }
        }
        catch (Exception e){
            // Any geocoding exception is only logged. The city label keeps its previous text.
            e.printStackTrace();
        }
    }

    /**
     * Stores activity data in the Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These three keys are the ones read back by updateValuesFromBundle.
        savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, requestingLocationUpdates);
        savedInstanceState.putParcelable(LOCATION_KEY, currentLocation);
        savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, lastUpdatedTime);
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    /**
     * Precondition: currentLocation is non-null.
     */
    double getCurrentLatitude(){
        return currentLocation.getLatitude();
    }
    double getCurrentLongitude(){
        return currentLocation.getLongitude();
    }
    public Date getSelectedDate(){
        return selectedDate;
    }

    /**
     * Compares year and day of year only, so any time on today's date counts as current. The
     * button is disabled when today is already shown.
     */
    public void updateDateButtonState(){
        Date todayDate = new Date();
        Calendar todayCal = Calendar.getInstance();
        Calendar selectedCal = Calendar.getInstance();
        todayCal.setTime(todayDate);
        selectedCal.setTime(selectedDate);
        Boolean selectedIsCurrent = ((todayCal.get(Calendar.YEAR)==
                                      selectedCal.get(Calendar.YEAR))
                                     && (todayCal.get(Calendar.DAY_OF_YEAR)==
                                         selectedCal.get(Calendar.DAY_OF_YEAR)));
        if(selectedIsCurrent){
            currentDateButton.setEnabled(false);
        }
        else{
            currentDateButton.setEnabled(true);
        }
    }
}
