/*
 * Bundles a mission status with a list of events and the time of the oldest event. The oldest time
 * is copied on the way in and out. The event list is returned live, so callers can add to it
 * directly.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.CheckForNull;

import lu.ixtevo.pssu.common.dto.DTOMissionStatus;

public class DTOMissionUpdate {

	/**
	 * Starts empty, so a default-built update never returns a null list unless setEvents is given
	 * null.
	 */
	private List<DTOEvent> events = new ArrayList<DTOEvent>();

	private DTOMissionStatus missionStatus;
	private Date oldestEventTime;

	public DTOMissionUpdate() {
		super();
	}

	/**
	 * Copies the given events into this object's own list, so later changes to the caller's list
	 * do not show here. The events argument must not be null, because addAll is called on it.
	 */
	public DTOMissionUpdate(DTOMissionStatus missionStatus,
			Date oldestEventTime, List<DTOEvent> events) {
		super();
		this.missionStatus = missionStatus;
		this.oldestEventTime = oldestEventTime == null ? null : new Date(oldestEventTime.getTime());
		this.events.addAll(events);
	}

	public final List<DTOEvent> getEvents() {
		return events;
	}

	@CheckForNull
	public final DTOMissionStatus getMissionStatus() {
		return missionStatus;
	}

	@CheckForNull
	public final Date getOldestEventTime() {
		if (oldestEventTime == null) {
			return null;
		} else {
			return new Date(oldestEventTime.getTime());
		}
	}

	/**
	 * Unlike the constructor, this stores the caller's list itself rather than a copy.
	 */
	public final void setEvents(List<DTOEvent> events) {
		this.events = events;
	}

	public final void setMissionStatus(DTOMissionStatus missionStatus) {
		this.missionStatus = missionStatus;
	}

	public final void setOldestEventTime(Date oldestEventTime) {
		if (oldestEventTime == null) {
			this.oldestEventTime = null;
		} else {
			this.oldestEventTime = new Date(oldestEventTime.getTime());
		}
	}
}
