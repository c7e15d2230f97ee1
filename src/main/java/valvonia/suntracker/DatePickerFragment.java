package valvonia.suntracker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker dialog whose host must be MainActivity, because of the casts. It opens on the
 * currently selected date.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the selected date as the default date in the picker
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(((MainActivity)getActivity()).getSelectedDate());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    /**
     * The picker month is zero-based, matching setMonth. Sun times are recomputed after all three
     * parts are set. The day is set to 1 first, so that a month shorter than the old day does not
     * roll over into the next.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        ((MainActivity)getActivity()).setDay(1);
        ((MainActivity)getActivity()).setYear(year);
        ((MainActivity)getActivity()).setMonth(month);
        ((MainActivity)getActivity()).setDay(day);
        ((MainActivity)getActivity()).updateSunTimes();
        ((MainActivity)getActivity()).updateLocationText();
    }
}
