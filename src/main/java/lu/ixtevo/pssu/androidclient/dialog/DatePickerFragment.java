package lu.ixtevo.pssu.androidclient.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * setEditTextToFill must be called before a date is picked. Otherwise the picked date is not
     * written anywhere.
     */
    private EditText editTextToFill;

    /**
     * Set the EditText to fill with the date
     * @param editTextToFill
     */
    public void setEditTextToFill(EditText editTextToFill) {
        this.editTextToFill = editTextToFill;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, and DatePickerDialog uses the same scale, so January is 0
        // in both.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (editTextToFill == null) {
            return;
        }
        // The time of day stays at the current clock time. Only the date fields are formatted
        // below.
        GregorianCalendar mGregorianCalendar = new GregorianCalendar();
        mGregorianCalendar.set(Calendar.YEAR, year);
        // The picker reports the month from 0 as well, so no shift is needed here. Month 0 is
        // written as "01".
        mGregorianCalendar.set(Calendar.MONTH, month);
        mGregorianCalendar.set(Calendar.DAY_OF_MONTH, day);
        Locale current = getResources().getConfiguration().locale;
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", current);
        editTextToFill.setText(mSimpleDateFormat.format(mGregorianCalendar.getTime()));
    }
}
