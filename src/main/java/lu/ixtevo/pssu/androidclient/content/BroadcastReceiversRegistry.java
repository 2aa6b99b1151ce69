package lu.ixtevo.pssu.androidclient.content;

/**
 * Action names and extra keys shared by the code that sends each broadcast and the code that
 * receives it. Both sides must use the same constant, because a changed string silently stops
 * delivery. Every UPLOAD_QUEUE_* action carries its count under
 * UPLOAD_QUEUE_EXTRA_PARAM_QUEUE_COUNT. Both mission id extras hold the same "missionId" key.
 */
public class BroadcastReceiversRegistry {

	/**
	 * BroadcastReceiver to receive information about the change of current
	 * mission id.
	 */
	public static final String MISSION_CHANGE =
			"lu.ixtevo.pssu.androidclient.receiver.mission.change";

	/**
	 * Intent extra parameter for broadcasting missionId.
	 */
	public static final String MISSION_CHANGE_EXTRA_PARAM_MISSION_ID = "missionId";

	/**
	 * BroadcastReceiver to receive information about a user status change.
	 */
	public static final String USER_STATUS_CHANGE =
			"lu.ixtevo.pssu.androidclient.receiver.userstatus.change";

	/**
	 * Intent extra parameter for broadcasting missionId.
	 */
	public static final String USER_STATUS_CHANGE_EXTRA_PARAM_MISSION_ID = "missionId";

	/**
	 * Intent extra paramater for broadcasting status.
	 */
	public static final String USER_STATUS_CHANGE_EXTRA_PARAM_STATUS = "status";

    /**
     * BroadcastReceiver to receive location request notifications.
     */
    public static final String LOCATION_REQUEST_CHECK_IN =
            "lu.ixtevo.pssu.androidclient.receiver.locationrequest.checkin";

    /**
     * Intent extra parameters
     */
    public static final String LOCATION_REQUEST_EXTRA_PARAM_VALIDATION_TOKEN = "validationToken";
    /**
     * These keys hold the same strings as the head count keys, so an intent built with one set can
     * be read with the other.
     */
    public static final String LOCATION_REQUEST_EXTRA_PARAM_NOTIFICATION_KEY = "notificationKey";


    /**
     * BroadcastReceiver to receive head count notifications.
     */
	public static final String HEAD_COUNT_CHECK_IN =
			"lu.ixtevo.pssu.androidclient.receiver.headcount.checkin";

    /**
     * Intent extra parameters
     */
	public static final String HEAD_COUNT_EXTRA_PARAM_VALIDATION_TOKEN = "validationToken";
    /**
     * These match the location request keys value for value, so a change to one set should be made
     * to the other as well.
     */
    public static final String HEAD_COUNT_EXTRA_PARAM_NOTIFICATION_KEY = "notificationKey";

	/**
	 * BroadcastReceiver to receive upload queue counts.
	 */
	public static final String UPLOAD_QUEUE_EVENT =
			"lu.ixtevo.pssu.androidclient.receiver.uploadqueue.event";

	/**
	 * BroadcastReceiver to receive upload queue counts.
	 */
	public static final String UPLOAD_QUEUE_LOCATION =
			"lu.ixtevo.pssu.androidclient.receiver.uploadqueue.location";

	/**
	 * BroadcastReceiver to receive upload queue counts.
	 */
	public static final String UPLOAD_QUEUE_STATUS =
			"lu.ixtevo.pssu.androidclient.receiver.uploadqueue.status";
    /**
     * BroadcastReceiver to receive upload queue update requests.
     */
    public static final String UPLOAD_QUEUE_REQUEST_UPDATE =
            "lu.ixtevo.pssu.androidclient.receiver.uploadqueue.requestupdate";

	/**
	 * BroadcastReceiver to receive upload queue counts.
	 */
	public static final String UPLOAD_QUEUE_SURVEY =
			"lu.ixtevo.pssu.androidclient.receiver.uploadqueue.survey";

    /**
     * BroadcastReceiver to receive upload queue counts.
     */
	public static final String UPLOAD_QUEUE_PICTURE =
			"lu.ixtevo.pssu.androidclient.receiver.uploadqueue.picture";

	/**
	 * BroadcastReceiver to receive upload queue counts.
	 */
	public static final String UPLOAD_QUEUE_VIDEO =
			"lu.ixtevo.pssu.androidclient.receiver.uploadqueue.video";

	/**
	 * BroadcastReceiver to receive upload queue counts.
	 */
	public static final String UPLOAD_QUEUE_POI =
			"lu.ixtevo.pssu.androidclient.receiver.uploadqueue.poi";
	/**
	 * BroadcastReceiver to receive upload queue counts.
	 */
	public static final String UPLOAD_QUEUE_TOTAL =
			"lu.ixtevo.pssu.androidclient.receiver.uploadqueue.total";

	/**
	 * Intent extra parameter for the count of items in the UploadQueue.
	 */
	public static final String UPLOAD_QUEUE_EXTRA_PARAM_QUEUE_COUNT = "count";

	/**
	 * BroadcastReceiver to receive info if the user is logged in.
	 */
	public static final String USER_LOGIN_STATUS_CHANGE =
			"lu.ixtevo.pssu.androidclient.receiver.loginstatus";

	/**
	 * BroadcastReceiver to receive tracker location response.
	 */
	public static final String TRACKER_LOCATION_RESPONSE =
			"lu.ixtevo.pssu.androidclient.receiver.tracker.singlesendingresponse";
}
