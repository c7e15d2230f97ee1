/*
 * Opens the system location settings from the Settings button of the GPS prompt, so the user can
 * turn GPS on.
 */
package valvonia.suntracker;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsSettingsListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    GpsSettingsListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The activity supplies the context to start the settings screen from.
        activity.startActivity(intent);
    }
}
