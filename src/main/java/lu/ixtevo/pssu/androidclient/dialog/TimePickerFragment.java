package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Displays a time picker.
 */
public class TimePickerFragment extends DialogFragment
									implements TimePickerDialog.OnTimeSetListener {

	/** The edit text to fill with the selected time. */
	private EditText editTextToFill;

	/**
	 * Sets the edit text filled with the selected time.
	 * @param editTextToFill The edit text to fill.
	 */
	public void setEditTextToFill(EditText editTextToFill) {
		// Must be set before the user picks a time, since onTimeSet writes to it without a check.
		this.editTextToFill = editTextToFill;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current time as the default values for the picker
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(getActivity(), this, hour, minute, true);
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		// Fill the edit text with the time chosen by the user
		GregorianCalendar timeSelected = new GregorianCalendar();
		timeSelected.set(GregorianCalendar.HOUR_OF_DAY, hour);
		timeSelected.set(GregorianCalendar.MINUTE, minute);
		
		// The device locale decides how the digits are written.
		Locale currentLocal = getResources().getConfiguration().locale;
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", currentLocal);
		
		editTextToFill.setText(timeFormat.format(timeSelected.getTime()));
	}
}
