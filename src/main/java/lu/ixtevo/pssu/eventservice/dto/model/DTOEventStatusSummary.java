/*
 * Reports the notification outcome of one event: its reference, the overall processing status and
 * a list of per-notifier summaries. The list is stored and returned by reference, so changes made
 * through the getter, or to the list passed in, show up in the summary. No XML mapping is declared
 * on this class.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import java.util.List;

public class DTOEventStatusSummary {
	private String eventRef;

	private List<DTONotificationStatusSummary> notificationStatusSummaries;

	private DTONotificationsProcessingEventStatus notificationsProcessingEventStatus;


	/**
	 * Leaves all three fields null; no list is created here.
	 */
	public DTOEventStatusSummary() {
	}

	public DTOEventStatusSummary(
			String eventRef,
			DTONotificationsProcessingEventStatus notificationsProcessingEventStatus,
			List<DTONotificationStatusSummary> notificationStatusSummaries) {
		super();
		this.eventRef = eventRef;
		this.notificationsProcessingEventStatus = notificationsProcessingEventStatus;
		this.notificationStatusSummaries = notificationStatusSummaries;
	}

	public String getEventRef() {
		return eventRef;
	}

	public List<DTONotificationStatusSummary> getNotificationStatusSummaries() {
		return notificationStatusSummaries;
	}

	public DTONotificationsProcessingEventStatus getNotificationsProcessingEventStatus() {
		return notificationsProcessingEventStatus;
	}

	public void setEventRef(String eventRef) {
		this.eventRef = eventRef;
	}

	public void setNotificationStatusSummaries(
			List<DTONotificationStatusSummary> notificationStatusSummaries) {
		this.notificationStatusSummaries = notificationStatusSummaries;
	}

	public void setNotificationsProcessingEventStatus(
			DTONotificationsProcessingEventStatus notificationsProcessingEventStatus) {
		this.notificationsProcessingEventStatus = notificationsProcessingEventStatus;
	}

}
