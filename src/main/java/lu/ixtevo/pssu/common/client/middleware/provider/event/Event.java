/*
 * Immutable event record carrying severity, source, type, short and long descriptions, an optional
 * location, related info, a recipient and a mission name. The constructor that takes an event
 * reference delegates to the other one, so the shared null checks run first and the reference is
 * checked and set afterwards. Events built without a reference keep a null reference for their
 * whole life. All getters return the stored objects themselves.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.event;

import java.util.Date;

import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;

import org.apache.commons.lang3.Validate;

public class Event {

    /**
     * Not final, because only the constructor that takes a reference assigns it; otherwise it
     * stays null.
     */
    private String eventRef;
    private final Date creationDate;
    
    public static enum Severity {

        INFORMATION, WARNING, CRITICAL
    };
    private final Severity severity;
    private final String source;
    private final EventTypeEnum type;
    private final String shortDesc;
    private final String longDesc;
    private final LocationArchiveItem location;
    private final EventRelatedInfo eventRelatedInfo;
    private final Recipient recipient;
    private final String missionName;

    
    /**
     * The eventRef check runs after the delegated constructor, so a call with both a null date and
     * a null reference fails on the date message first.
     */
    public Event(String eventRef, Date date, Severity severity, String source,
	    EventTypeEnum type, String shortDesc, String longDesc, LocationArchiveItem location
	    , EventRelatedInfo eventRelatedInfo, Recipient recipient
	    , String missionName
	    ) {
	this(date, severity, source, type, shortDesc, longDesc, location, eventRelatedInfo, recipient, missionName);
	Validate.notNull(eventRef, "Invalid null parameter eventRef");
	
	this.eventRef = eventRef;
    }
    
    /**
     * Date, severity, source, type, short description and mission name are required;
     * Validate.notNull throws NullPointerException with the given message for the first null one.
     * Long description, location, related info and recipient may be null.
     */
    public Event(Date date, Severity severity, String source,
	    EventTypeEnum type, String shortDesc, String longDesc, LocationArchiveItem location
	    , EventRelatedInfo eventRelatedInfo, Recipient recipient
	    , String missionName
	    ) {
        Validate.notNull(date, "Invalid null parameter date");
        Validate.notNull(severity, "Invalid null parameter severity");
        Validate.notNull(source, "Invalid null parameter source");
        Validate.notNull(type, "Invalid null parameter type");
        Validate.notNull(shortDesc, "Invalid null parameter shortDesc");
        Validate.notNull(missionName, "Invalid null parameter missionName");
        
        // The Date is stored as given, not copied, so later changes to the caller's Date object
        // show through getCreationDate.
        this.creationDate = date;
        this.severity = severity;
        this.source = source;
        this.type = type;
        this.shortDesc = shortDesc;
        this.longDesc = longDesc;
        this.location = location;
        this.eventRelatedInfo = eventRelatedInfo;
        this.recipient = recipient;
        this.missionName = missionName;
    }

    public String getEventRef() {
	return eventRef;
    }
    
    public Date getCreationDate() {
        return creationDate;
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getSource() {
        return source;
    }

    public EventTypeEnum getType() {
        return type;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public LocationArchiveItem getLocation() {
        return location;
    }

    public EventRelatedInfo getEventRelatedInfo() {
        return eventRelatedInfo;
    }

    public Recipient getRecipient() {
        return recipient;
    }
    
    public String getMissionName()
    {
    	return missionName;
    }
}
