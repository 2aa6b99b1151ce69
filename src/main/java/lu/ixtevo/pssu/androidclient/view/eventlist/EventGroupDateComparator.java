/*
 * Orders event groups newest day first by parsing each group's title with the supplied day format
 * and negating the comparison of the two resulting dates.
 */
package lu.ixtevo.pssu.androidclient.view.eventlist;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class EventGroupDateComparator implements Comparator<EventGroup> {

	/** Log cat identifier */
	private static final String LOG_TAG = EventGroupDateComparator.class.getSimpleName();
	private final SimpleDateFormat dayFormat;

	public EventGroupDateComparator(SimpleDateFormat dayFormat) {
		this.dayFormat = dayFormat;
	}

	@Override
	public int compare(EventGroup lhs, EventGroup rhs) {
		int day = 0;
		// If either title fails to parse, a warning is logged and day stays 0, so the two groups
		// compare as equal.
		try {
			day = dayFormat.parse(lhs.getTitle()).compareTo(dayFormat.parse(rhs.getTitle()));
		} catch (ParseException e) {
			Log.w(LOG_TAG, "Exception in EventGroupDateComparator compare: " + Log.getStackTraceString(e));
		}
		return day * -1;
	}
}
