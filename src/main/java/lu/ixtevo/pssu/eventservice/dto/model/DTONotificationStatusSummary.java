/*
 * Records the result of one notifier for one event: the notifier's id and type, the status
 * reached, a response body and the ids of the recipients.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import java.util.HashSet;
import java.util.Set;

public class DTONotificationStatusSummary {
	private DTONotificationStatus notificationStatus;

	private String notifierId;
	private NotifierTypeEnum notifierType;
	/**
	 * Final and created once. Both addRecipient and setRecipients add to this same set, and
	 * duplicate ids collapse into one.
	 */
	private final Set<String> recipients = new HashSet<String>();
	private String responseBody;

	public DTONotificationStatusSummary() {
		super();
	}

	public void addRecipient(String recipientId) {
		this.recipients.add(recipientId);
	}

	public DTONotificationStatus getNotificationStatus() {
		return notificationStatus;
	}

	public String getNotifierId() {
		return notifierId;
	}

	public NotifierTypeEnum getNotifierType() {
		return notifierType;
	}

	/**
	 * Returns the live set, so callers can change it.
	 */
	public Set<String> getRecipients() {
		return recipients;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public void setNotificationStatus(DTONotificationStatus notificationStatus) {
		this.notificationStatus = notificationStatus;
	}

	public void setNotifierId(String notifierId) {
		this.notifierId = notifierId;
	}

	public void setNotifierType(NotifierTypeEnum notifierType) {
		this.notifierType = notifierType;
	}

	/**
	 * Merges rather than replaces: with {a} already held, passing {b} leaves {a, b}. A null
	 * argument throws NullPointerException from addAll.
	 */
	public void setRecipients(Set<String> recipients) {
		this.recipients.addAll(recipients);
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}
}
