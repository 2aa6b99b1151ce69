/*
 * Carries the parameters of a request for event updates that is not tied to a mission: an event
 * filter, a cap on the number of events and a start time. Both the getter and the setter for the
 * start time copy the Date, and a null start time stays null.
 */
package lu.ixtevo.pssu.eventservice.dto.query;

import java.util.Date;

import lu.ixtevo.pssu.eventservice.dto.model.DTOEventFilter;

/**
 * A Query for getting the event updates.
 */
public class GetEventUpdatesQuery {

	private DTOEventFilter filter;
	/**
	 * Stays 0 when its setter is never called; nothing here checks the sign.
	 */
	private int maxEvents;
	private Date since;

	public final DTOEventFilter getFilter() {
		return this.filter;
	}

	public final int getMaxEvents() {
		return this.maxEvents;
	}

	public final Date getSince() {
		if (this.since == null) {
			return null;
		} else {
			return new Date(this.since.getTime());
		}
	}

	public final void setFilter(final DTOEventFilter filter) {
		this.filter = filter;
	}

	public final void setMaxEvents(final int maxEvents) {
		this.maxEvents = maxEvents;
	}

	public final void setSince(final Date since) {
		if (since == null) {
			this.since = null;
		} else {
			this.since = new Date(since.getTime());
		}
	}

}
