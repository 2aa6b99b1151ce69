package lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.json;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.GeoLocation2D;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.event.EventFilter;
import lu.ixtevo.pssu.common.client.middleware.provider.event.EventRelatedInfo;
import lu.ixtevo.pssu.common.client.middleware.provider.event.MissionStatus;
import lu.ixtevo.pssu.common.client.middleware.provider.event.MissionUpdate;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Recipient;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.dto.DTODomain;
import lu.ixtevo.pssu.common.dto.DTOMissionStatus;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEventDescription;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEventFilter;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEventRecipient;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEventRelatedInfo;
import lu.ixtevo.pssu.eventservice.dto.model.DTOLocation;
import lu.ixtevo.pssu.eventservice.dto.model.DTOMissionUpdate;
import lu.ixtevo.pssu.eventservice.dto.model.DTOSeverity;
import lu.ixtevo.tools.android.AndroidLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides methods to convert between middleware Json objects and POJOs
 *
 */
public class EventConverterUtilJson {
	
	private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(EventConverterUtilJson.class));
	/**
	 * Convert Json events returned by middleware to POJO
	 * @param events
	 * @return a list of POJO events
	 */
	public static final List<Event> convertJsonEventsToEvents(List<DTOEvent> events) {
		// Returns a new list; an empty input gives an empty list. Output order follows input
		// order, minus skipped events.
		List<Event> eventList = new ArrayList<Event>();
		for (DTOEvent jsonEvent:events){
			// Only IllegalArgumentException is caught, which EventTypeEnum.valueOf throws for an
			// unknown type name. Any other exception, such as a null description or domain, aborts
			// the whole list.
			try {
				eventList.add(convertJsonEventToEvent(jsonEvent));
			} catch (IllegalArgumentException e){
				//events that cannot be parsed (e.g. unknown event types) are skipped
				log.warn("Event removed from list, parsing error probably due to an unknown event type: ", e );
			}

		}
		return eventList;
	}
	
	/**
	 * Convert Json event returned by middleware to POJO
	 * @param anEvent
	 * @return an event
	 */
	public static final Event convertJsonEventToEvent (DTOEvent anEvent) {
		// The location's time is the event date, so converting back with convertEventToJsonEvent
		// gives the same date.
		LocationArchiveItem locationItem = null;
		if (anEvent.getLocation() != null) {
			locationItem = new LocationArchiveItem(anEvent.getDate(), 
					new GeoLocation2D(anEvent.getLocation().getLat(), anEvent.getLocation().getLng()),
					anEvent.getLocation().getAltitudeInMeters(), null, null);
		}		
		Recipient aRecipient = null;
		if (anEvent.getRecipient() != null){
			aRecipient = new Recipient(anEvent.getRecipient().getType(), anEvent.getRecipient().getUserOrGroupUID());
		}
		EventRelatedInfo relatedInfo = null;
		if (anEvent.getEventRelatedInfo() != null){
			relatedInfo = new EventRelatedInfo(anEvent.getEventRelatedInfo().getRelatedPayloadType(), 
					anEvent.getEventRelatedInfo().getRelatedPayloadTime(), 
					anEvent.getEventRelatedInfo().getRelatedEventRef(),
					anEvent.getEventRelatedInfo().getRelatedDeviceId(),
					anEvent.getEventRelatedInfo().getRelatedUserId(),
					anEvent.getEventRelatedInfo().getRelatedVehicleId());
		}
		// getDesc() and getDomain() are dereferenced without checks, so both must be non-null. A
		// null severity also fails, because switching on a null enum throws NullPointerException.
		Event event = new Event(anEvent.getEventRef(),
					anEvent.getDate(), 
					convertJsonSeverityToSeverity(anEvent.getSeverity()), 
					anEvent.getSource(), 
					EventTypeEnum.valueOf(anEvent.getType()), 
					anEvent.getDesc().getShortDescription(), 
					anEvent.getDesc().getLongDescription(), 
					locationItem,
					relatedInfo,
					aRecipient,
					anEvent.getDomain().getMissionName());
		return event;	
	}
	
	/**
	 * Convert an event from POJO to json
	 * @param event
	 * @return a json domain object
	 */
	public static final DTOEvent convertEventToJsonEvent(Event event) {
		DTOEvent jsonEvent = new DTOEvent();
		// The reference is left unset for events that do not have one yet.
		if (event.getEventRef() != null) {
			jsonEvent.setEventRef(event.getEventRef());
		}
		DTOEventDescription descriptions = new DTOEventDescription();
		descriptions.setShortDescription(event.getShortDesc());
		descriptions.setLongDescription(event.getLongDesc());
		jsonEvent.setDesc(descriptions);

		if (event.getEventRelatedInfo() != null) {
			DTOEventRelatedInfo anRelatedInfo = new DTOEventRelatedInfo();
			anRelatedInfo.setRelatedDeviceId(event.getEventRelatedInfo().getRelatedDeviceId());
			anRelatedInfo.setRelatedEventRef(event.getEventRelatedInfo().getRelatedEventRef());
			anRelatedInfo.setRelatedPayloadTime(event.getEventRelatedInfo().getRelatedPayloadTime());
			anRelatedInfo.setRelatedPayloadType(event.getEventRelatedInfo().getRelatedPayloadType());
			anRelatedInfo.setRelatedUserId(event.getEventRelatedInfo().getRelatedUserId());
			anRelatedInfo.setRelatedVehicleId(event.getEventRelatedInfo().getRelatedVehicleId());
			jsonEvent.setEventRelatedInfo(anRelatedInfo);
		}

		LocationArchiveItem loc = event.getLocation();
		if (loc != null) {
			jsonEvent.setLocation(new DTOLocation(loc.getLocation().getLat(), loc.getLocation().getLng(), loc.getAltitude()));
		}
		if (event.getRecipient() != null){
			jsonEvent.setRecipient(new DTOEventRecipient(event.getRecipient().getType(), event.getRecipient().getUserOrGroupUID()));
		}
		jsonEvent.setSeverity(convertSeverityToJsonSeverity(event.getSeverity()));
		jsonEvent.setSource(event.getSource());

		// The location time, when present, takes precedence over the creation date as the DTO
		// date.
		if (loc != null && loc.getTime() != null) {
			jsonEvent.setDate(loc.getTime());
		}
		else {
			jsonEvent.setDate(event.getCreationDate());
		}
		jsonEvent.setType(event.getType().name());
		// Only the mission name is carried into the domain; the first DTODomain field is always
		// null here.
		jsonEvent.setDomain(new DTODomain(null, event.getMissionName()));
		return jsonEvent;
	}
	
	/**
	 * Convert severity value from JSon object to POJO
	 * @param severity
	 * @return POJO severity
	 */
	public static Event.Severity convertJsonSeverityToSeverity(DTOSeverity severity) {
		// The severity must be non-null, or the switch throws NullPointerException. Any constant
		// not listed falls back to CRITICAL.
		switch (severity) {
			case CRITICAL :
				return Event.Severity.CRITICAL;
			case INFORMATION :
				return Event.Severity.INFORMATION;
			case WARNING :
				return Event.Severity.WARNING;
			default :
				return Event.Severity.CRITICAL;
		}
	}
	
	/**
	 * Convert severity value from POJO to JSon object
	 * @param severity
	 * @return Json severity
	 */
	public static DTOSeverity convertSeverityToJsonSeverity(Event.Severity severity) {
		// The severity must be non-null, or the switch throws NullPointerException. Any constant
		// not listed falls back to CRITICAL.
		switch (severity) {
			case CRITICAL :
				return DTOSeverity.CRITICAL;
			case INFORMATION :
				return DTOSeverity.INFORMATION;
			case WARNING :
				return DTOSeverity.WARNING;
			default :
				return DTOSeverity.CRITICAL;
		}
	}
	
	/**
	 * Convert Json Mission status to POJO status
	 * @param jsonMissionStatus
	 * @return POJO status
	 */
	public static MissionStatus convertJsonMissionStatusToMissionStatus(
			DTOMissionStatus jsonMissionStatus) {
		// Converts the Date to epoch milliseconds; a null modTime throws NullPointerException.
		return new MissionStatus(jsonMissionStatus.getMission(), jsonMissionStatus.getModTime().getTime());
	}
	
	/**
	 * Convert a Json mission status list to a POJO mission status list
	 * @param jsonMissionsStatuses
	 * @return POJO list of mission statutes
	 */
	public static List<MissionStatus> convertJsonMissionsStatusesToMissionsStatuses(
			List<DTOMissionStatus> jsonMissionsStatuses) {
		List<MissionStatus> missionStatuses = new ArrayList<MissionStatus>();
		for (DTOMissionStatus aJsonMissionsStatus :jsonMissionsStatuses){
			missionStatuses.add(convertJsonMissionStatusToMissionStatus(aJsonMissionsStatus));
		}
		return missionStatuses;
	}
	
	/**
	 * Convert a Json mission update list to POJO update lists
	 * @param jsonMissionsUpdate
	 * @return POJO mission update list
	 */
	public static List<MissionUpdate> convertJsonMissionsUpdatesToMissionsUpdates(
			List<DTOMissionUpdate> jsonMissionsUpdate) {
		List<MissionUpdate> missionsUpdates = new ArrayList<MissionUpdate>();
		for (DTOMissionUpdate aJsonMissionsUpdate :jsonMissionsUpdate){
			missionsUpdates.add(convertJsonMissionUpdateToMissionUpdate(aJsonMissionsUpdate));
		}
		return missionsUpdates;
	}	
	
	/**
	 * Convert a Json mission update to a POJO mission update
	 * @param jsonMissionUpdate
	 * @return POJO mission update
	 */
	public static MissionUpdate convertJsonMissionUpdateToMissionUpdate(
			DTOMissionUpdate jsonMissionUpdate) {
		// Events with unknown types are dropped here, but the oldest event time is still taken
		// from the DTO unchanged.
		List<Event> events = convertJsonEventsToEvents(jsonMissionUpdate.getEvents());
		MissionStatus missionStatus = convertJsonMissionStatusToMissionStatus(jsonMissionUpdate.getMissionStatus());
		return new MissionUpdate(missionStatus, jsonMissionUpdate.getOldestEventTime(), events);
	}
	
	/**
	 * Convert a POJO mission update list to a Json mission update list
	 * @param missionsUpdates
	 * @return Json mission update list
	 */
	public static List<DTOMissionUpdate> convertMissionsUpdatesToJsonMissionsUpdates(
			List<MissionUpdate> missionsUpdates){
		List<DTOMissionUpdate> missionsUpdateList = new ArrayList<DTOMissionUpdate>();
		for (MissionUpdate missionUpdate : missionsUpdates){
			missionsUpdateList.add(convertMissionUpdateToJsonMissionUpdate(missionUpdate));
		}
		return missionsUpdateList;
	}
	
	/**
	 * Convert a POJO mission update to a json mission update
	 * @param missionsUpdates
	 * @return Json mission update
	 */
	public static DTOMissionUpdate convertMissionUpdateToJsonMissionUpdate(MissionUpdate missionsUpdates){
		DTOMissionUpdate missionUpdate = new DTOMissionUpdate();
		missionUpdate.setMissionStatus(convertMissionStatusToJsonMissionStatus(missionsUpdates.getMissionStatus()));
		missionUpdate.setOldestEventTime(missionsUpdates.getOldestEventTime());
		missionUpdate.setEvents(convertEventsToJsonEvents(missionsUpdates.getEvents()));
		return missionUpdate;
	}
	
	/**
	 * Convert a POJO mission update to a Json mission update
	 * @param missionsUpdates
	 * @return Json mission update
	 */
	public static DTOMissionUpdate convertJsonMissionUpdateToMissionUpdate(MissionUpdate missionsUpdates){
		// This overload is picked by argument type. Given a MissionUpdate, it builds a
		// DTOMissionUpdate with the same fields as convertMissionUpdateToJsonMissionUpdate.
		List<DTOEvent> events = convertEventsToJsonEvents(missionsUpdates.getEvents());
		DTOMissionStatus missionStatus = convertMissionStatusToJsonMissionStatus(missionsUpdates.getMissionStatus());
		DTOMissionUpdate missionUpdate = new DTOMissionUpdate();
		missionUpdate.setMissionStatus(missionStatus);
		missionUpdate.setOldestEventTime(missionsUpdates.getOldestEventTime());
		missionUpdate.setEvents(events);
		return missionUpdate;
	}
	
	/**
	 * Convert a list of POJO events to a list of Json events
	 * @param events
	 * @return a list of json events
	 */
	public static List<DTOEvent> convertEventsToJsonEvents(List<Event> events){
		List<DTOEvent> jsonEvents = new ArrayList<DTOEvent>();
		for (Event event : events){
			jsonEvents.add(convertEventToJsonEvent(event));
		}
		return jsonEvents;
	}

	/**
	 * Convert a POJO mission status to a Json mission status
	 * @param missionStatus
	 * @return a Json mission status
	 */
	public static DTOMissionStatus convertMissionStatusToJsonMissionStatus(MissionStatus missionStatus) {
		DTOMissionStatus jsonMissionStatus = new DTOMissionStatus();
		jsonMissionStatus.setMission(missionStatus.getMissionName());
		// Epoch milliseconds become a Date, e.g. a time of 0 gives 1970-01-01T00:00:00Z.
		jsonMissionStatus.setModTime(new Date (missionStatus.getTime()));
		return jsonMissionStatus;
	}

	/**
	 * Convert a POJO event filter to a Json event filter
	 * @param eventFilter
	 * @return a Json event filter
	 */
	public static DTOEventFilter convertEventFilterToJsonEventFilter(
			EventFilter eventFilter) {
		DTOEventFilter jsonFilter = new DTOEventFilter();
		// Types and source are passed through unchanged, including null.
		jsonFilter.setTypes(eventFilter.getTypes());
		jsonFilter.setSource(eventFilter.getSrc());
		// The null check keeps an absent minimum severity unset, since the severity switch would
		// throw on null.
		if (eventFilter.getMinSeverity() != null) {
			jsonFilter.setMinSeverity(convertSeverityToJsonSeverity(eventFilter.getMinSeverity()));
		}
		return jsonFilter;
	}

	/**
	 * Convert a POJO mission status list to a Json mission status list
	 * @param missionStatuses
	 * @return a list of Json mission status
	 */
	public static List<DTOMissionStatus> convertMissionsStatusesToJsonMissionsStatuses(List<MissionStatus> missionStatuses) {
		List<DTOMissionStatus> jsonMissionsStatuses = new ArrayList<DTOMissionStatus>();
		for (MissionStatus missionStatus :missionStatuses){
			jsonMissionsStatuses.add(convertMissionStatusToJsonMissionStatus(missionStatus));
		}
		return jsonMissionsStatuses;
	}

	/**
	 * Convert a Json event filter to a POJO event filter
	 * @param aJsonEventFilter
	 * @return a POJO event filter
	 */
	public static EventFilter convertJsonEventFilterToEventFilter(
			DTOEventFilter aJsonEventFilter) {
		// A missing minimum severity stays null rather than defaulting to CRITICAL.
		return new EventFilter(aJsonEventFilter.getTypes(), aJsonEventFilter.getSource(), 
				aJsonEventFilter.getMinSeverity() != null ? convertJsonSeverityToSeverity(aJsonEventFilter.getMinSeverity()) : null);
	}
	
}
