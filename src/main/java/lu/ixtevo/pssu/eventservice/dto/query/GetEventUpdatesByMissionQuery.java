/*
 * Carries the parameters of a request for one mission's event updates: an event filter, a cap on
 * the number of events, the mission identifier and a start time. The start time is copied when it
 * is set and again when it is read, so later changes to a caller's Date object do not reach the
 * query.
 */
package lu.ixtevo.pssu.eventservice.dto.query;

import java.util.Date;

import lu.ixtevo.pssu.eventservice.dto.model.DTOEventFilter;

/**
 * A Query for getting the event updates of a mission.
 */
public class GetEventUpdatesByMissionQuery {

	private DTOEventFilter filter;
	/**
	 * Stays 0 when setMaxEvents is never called; no range is checked here.
	 */
	private int maxEvents;
	private String mission;
	private Date since;

	public final DTOEventFilter getFilter() {
		return this.filter;
	}

	public final int getMaxEvents() {
		return this.maxEvents;
	}
	
	public String getMission() {
		return mission;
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

	public void setMission(String mission) {
		this.mission = mission;
	}
	
	public final void setSince(final Date since) {
		if (since == null) {
			this.since = null;
		} else {
			this.since = new Date(since.getTime());
		}
	}

}
