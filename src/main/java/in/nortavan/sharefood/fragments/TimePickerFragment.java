package in.nortavan.sharefood.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import in.nortavan.sharefood.interfaces.OnDateSelectedListener;

import java.util.Calendar;

/**
 * Time picker dialog whose result keeps the calendar day of selectedDate and replaces only the
 * hour and minute.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
{
    private long date;
    private long selectedDate;
    private int viewId;
    private OnDateSelectedListener listener;

    /**
     * date seeds the picker and selectedDate supplies the day of the result. Both are epoch
     * milliseconds, read back in onCreate.
     */
    public static TimePickerFragment getInstance(long date,long selectedDate)
    {
        TimePickerFragment timePickerFragment=new TimePickerFragment();
        Bundle bundle=new Bundle();
        bundle.putLong("date",date);
        bundle.putLong("jobDate",selectedDate);
        timePickerFragment.setArguments(bundle);
        return timePickerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        date=getArguments().getLong("date");
        selectedDate=getArguments().getLong("jobDate");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the current time as the default values for the picker
        Calendar c = Calendar.getInstance();
        // A date of 0 means none was given, so the picker starts at the current time.
        if(date!=0L)
        {
            c.setTimeInMillis(date);
        }

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // The result goes to the listener set through setListener, else to the hosting activity,
        // which must then implement OnDateSelectedListener or this cast throws ClassCastException.
        OnDateSelectedListener listener=this.listener!=null?this.listener:(OnDateSelectedListener)getActivity();
        Calendar c=Calendar.getInstance();
        c.setTimeInMillis(selectedDate);
        // Seconds and milliseconds are not reset and keep selectedDate's values. For example,
        // selectedDate at 10:15:30 and a pick of 18:45 give 18:45:30 on that day.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
        listener.setDate(c.getTimeInMillis(),viewId,c);
    }

    public int getViewId() {
        return viewId;
    }

    /**
     * This id is passed back in setDate so the receiver can tell which field asked for the time.
     */
    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public void setListener(OnDateSelectedListener listener)
    {
        this.listener = listener;
    }
}
