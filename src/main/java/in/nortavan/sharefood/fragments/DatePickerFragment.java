/*
 * Date picker dialog configured from arguments. getInstance stores the min and max flags and a
 * reference time, onCreate reads them back, onCreateDialog builds the picker with its start date
 * and limits, and onDateSet hands the chosen day to the host activity. Values passed as arguments
 * survive the fragment being recreated, while viewId is a plain field set after construction.
 */
package in.nortavan.sharefood.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import in.nortavan.sharefood.interfaces.OnDateSelectedListener;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {
    private boolean setMinDate, setMaxDate, isFragment;
    private long date;

    private int viewId;
    private int hour;

    /**
     * This overload leaves the isFragment key out, and onCreate then reads it as false.
     */
    public static DatePickerFragment getInstance(boolean setMinDate, boolean setMaxDate, long date) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("setMinDate", setMinDate);
        bundle.putBoolean("setMaxDate", setMaxDate);
        bundle.putLong("date", date);
        datePickerFragment.setArguments(bundle);
        return datePickerFragment;
    }
    public static DatePickerFragment getInstance(boolean setMinDate, boolean setMaxDate,boolean isFragment, long date) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("setMinDate", setMinDate);
        bundle.putBoolean("setMaxDate", setMaxDate);
        bundle.putLong("date", date);
        bundle.putBoolean("isFragment", isFragment);
        datePickerFragment.setArguments(bundle);
        return datePickerFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMinDate = getArguments().getBoolean("setMinDate");
        setMaxDate = getArguments().getBoolean("setMaxDate");
        isFragment = getArguments().getBoolean("isFragment", false);
        date = getArguments().getLong("date");
    }


    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        // The start date is the reference time unless a minimum is set, in which case it stays at
        // now; a maximum overrides both with today.
        if (!setMinDate) {
            c.setTimeInMillis(date);
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (setMaxDate)

        {
            c.setTimeInMillis(System.currentTimeMillis());
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year,
                month, day);
        if (setMinDate) {
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.setTimeInMillis(date);
            // Zeroes only the hour and minute; the seconds and milliseconds of the reference time
            // stay, so a reference of 15:42:30 gives a minimum of 00:00:30 on that day.
            minCalendar.set(minCalendar.get(Calendar.YEAR),
                    minCalendar.get(Calendar.MONTH),
                    minCalendar.get(Calendar.DATE),
                    0, 0);
            datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        }
        if (setMaxDate) {
            // The maximum is the reference time itself, not the end of its day.
            datePickerDialog.getDatePicker().setMaxDate(date);
        }
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // set leaves the time of day at the current clock time, so the millis sent are the chosen
        // day at the present hour and minute.
        c.set(year, month, day);
        // Only an activity that implements the listener receives the result; otherwise the choice
        // is dropped. viewId is passed back unchanged so the caller can tell its requests apart.
        if (getActivity() instanceof OnDateSelectedListener) {
            OnDateSelectedListener listener = (OnDateSelectedListener) getActivity();
            listener.setDate(c.getTimeInMillis(), viewId, c);
        }
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
}
