/*
 * Orders events newest first by negating the natural ordering of their dates, so a later date
 * sorts before an earlier one.
 */
package lu.ixtevo.pssu.androidclient.view.eventlist;

import java.util.Comparator;

import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;

public class EventDateComparator implements Comparator<DTOEvent> {
	@Override
	public int compare(DTOEvent lhs, DTOEvent rhs) {
		return lhs.getDate().compareTo(rhs.getDate()) * -1;
	}
}
