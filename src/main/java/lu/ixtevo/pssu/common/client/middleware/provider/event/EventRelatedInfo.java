/*
 * Immutable holder of what an event refers to: a payload type and time, another event reference,
 * and device, user and vehicle ids. No argument is checked, so any field may be null. The payload
 * Date is kept and returned as the same object, so changes made through it are visible to every
 * holder.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.event;

import java.util.Date;

public class EventRelatedInfo {

	private final String relatedPayloadType;
	private final Date relatedPayloadTime;
	private final String relatedEventRef;
	private final String relatedDeviceId;
	private final String relatedUserId;
	private final String relatedVehicleId;
	
	public EventRelatedInfo(String relatedPayloadType, Date relatedPayloadTime, String relatedEventRef, String relatedDeviceId,
			String relatedUserId, String relatedVehicleId)
	{
		this.relatedPayloadType = relatedPayloadType;
		this.relatedPayloadTime = relatedPayloadTime;
		this.relatedEventRef= relatedEventRef;
		this.relatedDeviceId = relatedDeviceId;
		this.relatedUserId = relatedUserId;
		this.relatedVehicleId = relatedVehicleId;
	}

	public String getRelatedPayloadType() {
		return relatedPayloadType;
	}

	public Date getRelatedPayloadTime() {
		return relatedPayloadTime;
	}

	public String getRelatedEventRef() {
		return relatedEventRef;
	}

	public String getRelatedDeviceId() {
		return relatedDeviceId;
	}

	public String getRelatedUserId() {
		return relatedUserId;
	}

	public String getRelatedVehicleId() {
		return relatedVehicleId;
	}
}
