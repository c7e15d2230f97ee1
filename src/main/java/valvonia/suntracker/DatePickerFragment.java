package valvonia.suntracker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.l;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker dialog whose host must be MainActivity, because of the casts. It opens on the
 * currently selected date.
 */
public class DatePickerFragment extends l implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog c(Bundle savedInstanceState) {
        // Use the selected date as the default date in the picker
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(((MainActivity)g()).getSelectedDate());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        ((MainActivity)g()).getSelectedDate();

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(g(), this, year, month, day);
    }

    /**
     * The picker month is zero-based, matching setMonth. Sun times are recomputed after all three
     * parts are set. The day is set to 1 first, so that a month shorter than the old day does not
     * roll over into the next.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        ((MainActivity)g()).changeDate(1);
        ((MainActivity)g()).setYear(year);
        ((MainActivity)g()).setMonth(month);
        ((MainActivity)g()).changeDate(day);
        ((MainActivity)g()).updateSunTimes();
        ((MainActivity)g()).updateLocationText();
    }
}
