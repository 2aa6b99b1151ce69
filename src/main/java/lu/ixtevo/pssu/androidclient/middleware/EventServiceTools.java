/*
 * Configures the event service endpoint and converts events between the app's Event model, GPX
 * documents and the `DTOEvent` wire model. In the GPX form, the short and long descriptions and
 * the creation time sit in metadata and the location is the first waypoint. The remaining fields
 * are positional extension items: type at 0, severity at 1, device id at 2, user id at 3 and an
 * optional mission name at 4. `convertEventToGpx` writes that order and the `convertGpx` methods
 * read it back by index, so both sides must change together. Base URL and HTTPS choice come from
 * string resources and shared preferences. `getEventFilter` and `filterEventTypesNotUsedInApp`
 * list the same seven event types.
 */
package lu.ixtevo.pssu.androidclient.middleware;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.EventServiceAPI;
import lu.ixtevo.pssu.androidclient.utils.ssl.SSLUtils;
import lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.IEventServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.json.EventServiceInterfaceJson;
import lu.ixtevo.pssu.common.client.middleware.provider.GeoLocation2D;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.event.EventFilter;
import lu.ixtevo.pssu.common.client.middleware.provider.event.EventRelatedInfo;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.enums.EventSourceEnum;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEventRelatedInfo;
import lu.ixtevo.pssu.eventservice.dto.model.DTOLocation;
import lu.ixtevo.pssu.eventservice.dto.model.DTOSeverity;
import lu.ixtevo.xml.gpx.ExtensionsType;
import lu.ixtevo.xml.gpx.GpxType;
import lu.ixtevo.xml.gpx.MetadataType;
import lu.ixtevo.xml.gpx.WptType;

public class EventServiceTools extends MiddlewareServiceTools {

    private static final String LOG_TAG = "EventServiceTools";

    public EventServiceTools(Context context, Handler handler) {
        super(context, handler);
    }

    public EventServiceTools(Context context) {
        super(context);
    }

    @Override
    protected String getBaseUrl() {
        String mwHostNameAndPort = getAndCheckHostSettings();
        String lUrl;
        if (isHttps()) {
            lUrl = "https://" +
                    mwHostNameAndPort + "/" + mContext.getString(R.string.settings_mw_event_service_url_extension);
        } else {
            lUrl = "http://" +
                    mwHostNameAndPort + "/" + mContext.getString(R.string.settings_mw_event_service_url_extension);
        }
        return lUrl;
    }

    /**
     * HTTPS needs both the resource flag to be exactly "true" and the stored authentication mode
     * not to be "0". A missing preference defaults to "-1", which does not disable HTTPS.
     */
    @Override
    protected boolean isHttps() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String authenticationMode = sharedPref.getString(
                mContext.getString(R.string.settings_tag_mw_http_https_authentication_mode), "-1");
        return "true".equals(mContext.getString(R.string.settings_mw_event_service_is_https)) &&
                !"0".equals(authenticationMode);
    }

    @Override
    protected String getProjectDetailsUrlExtension() {
        return "/rest/out/project";
    }

    /**
     * Returns null when the HTTP utilities cannot be built because of an `IOException`, which is
     * only logged, so callers must check for null.
     */
    public IEventServiceInterface initEventServiceInterface() {
        IEventServiceInterface iESI = null;
        try {
            iESI = new EventServiceInterfaceJson(getBaseUrl(), SSLUtils.createHttpUtilsFollowingSettings(mContext));
        } catch (IOException ioe) {
            Log.e(LOG_TAG, String.format("Exception in initEventServiceInterface: %s",
            Log.getStackTraceString(ioe)));
        }
        return iESI;
    }

    /**
     * Builds a GPX document whose metadata and extension positions follow the layout that
     * `convertGpxToDTOEvent`, `convertGpxToEvent` and `getMissionFromEventGpx` read back by index.
     */
    public static GpxType convertEventToGpx(Event event) {
        GpxType gpx = new GpxType();
        MetadataType metadata = new MetadataType();

        metadata.setName(event.getShortDesc());
        metadata.setDesc(event.getLongDesc());
        metadata.setTimeFromDate(event.getCreationDate());
        gpx.setMetadata(metadata);
        // The waypoint is added only when the event has a location. Readers then find an empty
        // waypoint list and leave the location null.
        if (event.getLocation() != null) {
            LocationArchiveItem lai = event.getLocation();
            // The location time is passed as epoch milliseconds from the archive item's Date.
            WptType wpt = new WptType(lai.getLocation().getLat(), lai.getLocation().getLng(), lai.getAltitude(), lai.getTime().getTime());
            gpx.getWpt().add(wpt);
        }
        ExtensionsType extensions = new ExtensionsType();
        extensions.getAny().add(event.getType()); // EventTypeEnum
        extensions.getAny().add(event.getSeverity()); // severity
        // The device and user ids are added even when null, so each keeps its slot at 2 and 3 and
        // the mission name stays at index 4. `getEventRelatedInfo()` returning null would throw
        // here.
        extensions.getAny().add(event.getEventRelatedInfo().getRelatedDeviceId()); // deviceID
        extensions.getAny().add(event.getEventRelatedInfo().getRelatedUserId()); // userID
        // The mission name is appended only when set. With four items, `getMissionFromEventGpx`
        // sees size 4, not above 4, and returns null.
        if (event.getMissionName() != null) {
            extensions.getAny().add(event.getMissionName());
        }
        gpx.setExtensions(extensions);
        return gpx;
    }

    /**
     * Only the first waypoint is used, and its latitude, longitude and geoid height become the
     * `DTOLocation`. Fewer than two extension items throws `IndexOutOfBoundsException`, and items
     * of the wrong type throw `ClassCastException` at the casts below.
     */
    public static DTOEvent convertGpxToDTOEvent(GpxType gpx) {
        DTOLocation location = null;
        if (gpx.getWpt().size() > 0) {
            WptType wpt = gpx.getWpt().get(0);
            location = new DTOLocation(wpt.getLat().doubleValue(), wpt.getLon().doubleValue(), wpt.getGeoidheight().doubleValue());
        }

        // Create the Event from the GPX metadata and extensions
        String missionName;
        String eventShortDescription =
                gpx.getMetadata().getName();
        String eventLongDescription =
                gpx.getMetadata().getDesc();
        Date eventCreationTime = null;
        // A null or empty metadata time leaves the creation time null instead of parsing it.
        if (gpx.getMetadata().getTime() != null && gpx.getMetadata().getTime().length() > 0) {
            eventCreationTime = gpx.getMetadata().getTimeInDateFormat();
        }

        EventTypeEnum type = (EventTypeEnum) gpx.getExtensions().getAny().get(0);
        Event.Severity severity = (Event.Severity) gpx.getExtensions().getAny().get(1);
        DTOSeverity dtoSeverity;
        // CRITICAL and WARNING map one to one. INFORMATION and any other constant become
        // `DTOSeverity.INFORMATION`.
        switch (severity) {
            case CRITICAL:
                dtoSeverity = DTOSeverity.CRITICAL;
                break;
            case WARNING:
                dtoSeverity = DTOSeverity.WARNING;
                break;
            case INFORMATION:
            default:
                dtoSeverity = DTOSeverity.INFORMATION;
                break;
        }
        String deviceID = null;
        // The size checks let a GPX carrying only type and severity convert, with null device and
        // user ids.
        if (gpx.getExtensions().getAny().size() > 2) {
            deviceID = (String) gpx.getExtensions().getAny().get(2);
        }
        String userID = null;
        if (gpx.getExtensions().getAny().size() > 3) {
            userID = (String) gpx.getExtensions().getAny().get(3);
        }
        missionName = getMissionFromEventGpx(gpx);

        DTOEventRelatedInfo relatedInfo = new DTOEventRelatedInfo();
        relatedInfo.setRelatedDeviceId(deviceID);
        relatedInfo.setRelatedUserId(userID);

        // The source is always set to the Android phone client name, and the event type is sent as
        // its enum name.
        DTOEvent event = new DTOEvent(missionName, eventCreationTime, dtoSeverity,
                EventSourceEnum.EVENT_SOURCE_ANDROID_PHONE_CLIENT.name(), type.name(), eventShortDescription);
        event.getDesc().setLongDescription(eventLongDescription);
        event.setLocation(location);

        event.setEventRelatedInfo(relatedInfo);
        return event;
    }

    /**
     * Mirrors `convertGpxToDTOEvent` but builds the app-side Event. The first waypoint's own time
     * becomes the location time, and the related info carries only the device and user ids.
     */
    public static Event convertGpxToEvent(GpxType gpx) {

        LocationArchiveItem location = null;
        if (gpx.getWpt().size() > 0) {
            WptType wpt = gpx.getWpt().get(0);
            Date eventTime = wpt.getTimeInDateFormat();
            location = new LocationArchiveItem(eventTime,
                    new GeoLocation2D(wpt.getLat().doubleValue(), wpt.getLon().doubleValue()),
                    wpt.getGeoidheight().doubleValue(), null, null);
        }

        // Create the Event from the GPX metadata and extensions
        String missionName;
        String eventShortDescription =
                gpx.getMetadata().getName();
        String eventLongDescription =
                gpx.getMetadata().getDesc();
        Date eventCreationTime = null;
        if (gpx.getMetadata().getTime() != null && gpx.getMetadata().getTime().length() > 0) {
            eventCreationTime = gpx.getMetadata().getTimeInDateFormat();
        }

        EventTypeEnum type = (EventTypeEnum) gpx.getExtensions().getAny().get(0);
        Event.Severity severity = (Event.Severity) gpx.getExtensions().getAny().get(1);
        String deviceID = null;
        if (gpx.getExtensions().getAny().size() > 2) {
            deviceID = (String) gpx.getExtensions().getAny().get(2);
        }
        String userID = null;
        if (gpx.getExtensions().getAny().size() > 3) {
            userID = (String) gpx.getExtensions().getAny().get(3);
        }
        missionName = getMissionFromEventGpx(gpx);

        EventRelatedInfo relatedInfo = new EventRelatedInfo(null, null, null, deviceID, userID, null);

        return new Event(eventCreationTime, severity,
                EventSourceEnum.EVENT_SOURCE_ANDROID_PHONE_CLIENT.name(), type,
                eventShortDescription, eventLongDescription, location,
                relatedInfo, null, missionName);
    }

    /**
     * @deprecated Uses the given event type instead of the one stored in the GPX extensions
     */
    @Deprecated
    public static Event convertGpxToEvent(GpxType gpx, EventTypeEnum currentEventType) {

        LocationArchiveItem location = null;
        if (gpx.getWpt().size() > 0) {
            WptType wpt = gpx.getWpt().get(0);
            Date eventTime = wpt.getTimeInDateFormat();
            location = new LocationArchiveItem(eventTime,
                    new GeoLocation2D(wpt.getLat().doubleValue(), wpt.getLon().doubleValue()),
                    wpt.getGeoidheight().doubleValue(), null, null);
        }

        // Create the Event from the GPX metadata and extensions
        String missionName;
        String eventShortDescription =
                gpx.getMetadata().getName();
        String eventLongDescription =
                gpx.getMetadata().getDesc();
        Date eventCreationTime = null;
        if (gpx.getMetadata().getTime() != null && gpx.getMetadata().getTime().length() > 0) {
            eventCreationTime = gpx.getMetadata().getTimeInDateFormat();
        }

        // Index 0 is still cast here even though `currentEventType` replaces it in the result, so
        // a non-`EventTypeEnum` item at 0 still throws.
        EventTypeEnum type = (EventTypeEnum) gpx.getExtensions().getAny().get(0);
        Event.Severity severity = (Event.Severity) gpx.getExtensions().getAny().get(1);
        String deviceID = null;
        if (gpx.getExtensions().getAny().size() > 2) {
            deviceID = (String) gpx.getExtensions().getAny().get(2);
        }
        String userID = null;
        if (gpx.getExtensions().getAny().size() > 3) {
            userID = (String) gpx.getExtensions().getAny().get(3);
        }
        missionName = getMissionFromEventGpx(gpx);

        EventRelatedInfo relatedInfo = new EventRelatedInfo(null, null, null, deviceID, userID, null);

        return new Event(eventCreationTime, severity,
                EventSourceEnum.EVENT_SOURCE_ANDROID_PHONE_CLIENT.name(), currentEventType,
                eventShortDescription, eventLongDescription, location,
                relatedInfo, null, missionName);
    }

    /**
     * Returns the extension item at index 4 when there are at least five items, otherwise null.
     * For example, four items give null.
     */
    public static String getMissionFromEventGpx(GpxType gpx) {
        String missionName;
        if (gpx.getExtensions().getAny().size() > 4) {
            missionName = (String) gpx.getExtensions().getAny().get(4);
        } else {
            missionName = null;
        }
        return missionName;
    }


    /**
     * The type set must stay equal to the accepted cases in `filterEventTypesNotUsedInApp`.
     * Otherwise events matched by this filter would later be discarded, or accepted types would
     * never be requested.
     */
    public static EventFilter getEventFilter() {
        Set<String> typesOfInterest = new HashSet<>();

        typesOfInterest.add(EventTypeEnum.EVENT_TYPE_MESSAGE.name());
        typesOfInterest.add(EventTypeEnum.EVENT_TYPE_WAYPOINT.name());
        typesOfInterest.add(EventTypeEnum.EVENT_TYPE_SCENE_LIFECYCLE_CREATION.name());
        typesOfInterest.add(EventTypeEnum.EVENT_TYPE_SCENE_LIFECYCLE_DELETION.name());
        typesOfInterest.add(EventTypeEnum.EVENT_TYPE_SCENE_LIFECYCLE_UPDATE.name());
        typesOfInterest.add(EventTypeEnum.EVENT_TYPE_MISSION_LIFECYCLE_CREATION.name());
        typesOfInterest.add(EventTypeEnum.EVENT_TYPE_MISSION_LIFECYCLE_UPDATE.name());

        return new EventFilter(typesOfInterest, null, Event.Severity.INFORMATION);
    }

    /**
     * This function inspects an event and discards it if it is of a type not used by the app
     * @param eventToBeClassified the event to inspect
     * @return the event, or null if it is discarded
     */
    public Event filterEventTypesNotUsedInApp (Event eventToBeClassified) {
        try {
            // A null event or a null type makes this switch throw `NullPointerException`, which
            // the catch below turns into a null result like any unlisted type.
            switch (eventToBeClassified.getType()) {
                case EVENT_TYPE_MESSAGE:
                case EVENT_TYPE_WAYPOINT:
                case EVENT_TYPE_SCENE_LIFECYCLE_CREATION:
                case EVENT_TYPE_SCENE_LIFECYCLE_UPDATE:
                case EVENT_TYPE_SCENE_LIFECYCLE_DELETION:
                case EVENT_TYPE_MISSION_LIFECYCLE_CREATION:
                case EVENT_TYPE_MISSION_LIFECYCLE_UPDATE:
                    // Returns the event as is, will be inspected by interested components
                    return eventToBeClassified;
                default:
                    // The event has to be discarded
                    eventToBeClassified = null;
            }
        } catch(IllegalArgumentException | NullPointerException e) {
            eventToBeClassified = null;
        }
        return eventToBeClassified;
    }

    /**
     * Creates a fresh `EventServiceTools` for each call and builds the Retrofit `EventServiceAPI`
     * from its adapter.
     */
    public static EventServiceAPI buildEventServiceAPI(Context context) {
        return new EventServiceTools(context).initRetrofitAdapter().create(EventServiceAPI.class);
    }

}
