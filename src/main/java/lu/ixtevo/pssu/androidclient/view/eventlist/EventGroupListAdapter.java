/*
 * Feeds an expandable list with event groups as parents and their events as children, inflating
 * row layouts when needed and reusing recycled rows. A child row takes its text from the event's
 * short and long description and its formatted date. Its text colour and weight come from the
 * event severity, and its icon comes from the event type, using drawables loaded once in the
 * constructor. The adapter indexes straight into the groups list it is given, so changes to that
 * list or to a group's children appear once the list view refreshes. Group and child ids are plain
 * positions.
 */
package lu.ixtevo.pssu.androidclient.view.eventlist;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;

public class EventGroupListAdapter extends BaseExpandableListAdapter {
	private final Activity activityContext;

	/**
	 * Shared with the caller. Group positions index this list, and child positions index each
	 * group's own children list.
	 */
	private final List<EventGroup> groups;
	private final int parentResourceId;
	private final int childResourceId;

	/**
	 * Formats each event's date for the date text view of a child row.
	 */
	private final SimpleDateFormat dateFormat;

	/**
	 * Icons for the event types, loaded once here so that binding a child row picks an existing
	 * drawable instead of loading a resource each time.
	 */
	private final Drawable imageMessage;
	private final Drawable imageWaypoint;
	private final Drawable imageSafe;
	private final Drawable imageUnsafe;
	private final Drawable imageTrackingStarted;
	private final Drawable imageTrackingStopped;
	private final Drawable imageGeofencingUnsafeZone;
	private final Drawable imageSceneCreation;
	private final Drawable imageSceneDeletion;
	private final Drawable imageSceneUpdate;
	private final Drawable imageMissionCreation;
	private final Drawable imageMissionUpdate;

	/**
	 * parentResourceId and childResourceId are the layouts inflated for group and child rows. The
	 * child layout needs views with ids itemLayout, itemIcon, itemTitle, itemDescription and
	 * itemDate, and the parent layout needs itemTitle.
	 */
	public EventGroupListAdapter(Activity context, int parentResourceId, int childResourceId, List<EventGroup> groups, SimpleDateFormat dateFormat) {
		super();

		this.activityContext = context;
		this.groups = groups;
		this.parentResourceId = parentResourceId;
		this.childResourceId = childResourceId;
		this.dateFormat = dateFormat;

		imageMessage = context.getResources().getDrawable(R.drawable.event_type_message);
		imageWaypoint = context.getResources().getDrawable(R.drawable.event_type_waypoint);
		imageSafe = context.getResources().getDrawable(R.drawable.event_type_i_m_safe);
		imageUnsafe = context.getResources().getDrawable(R.drawable.event_type_i_m_in_danger);
		imageTrackingStarted = context.getResources().getDrawable(R.drawable.event_type_tracking_started);
		imageTrackingStopped = context.getResources().getDrawable(R.drawable.event_type_tracking_stoped);
		imageGeofencingUnsafeZone = context.getResources().getDrawable(R.drawable.event_type_geofencing_unsafe_zone);
		imageSceneCreation = context.getResources().getDrawable(R.drawable.event_type_scene_lifecycle_creation);
		imageSceneDeletion = context.getResources().getDrawable(R.drawable.event_type_scene_lifecycle_deletion);
		imageSceneUpdate = context.getResources().getDrawable(R.drawable.event_type_scene_lifecycle_update);
		imageMissionCreation = context.getResources().getDrawable(R.drawable.event_type_mission_lifecycle_creation);
		imageMissionUpdate = context.getResources().getDrawable(R.drawable.event_type_mission_lifecycle_update);
	}

	@Override
	public DTOEvent getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChild(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child's position, so it changes whenever an event is inserted above it by
		// the re-sorting addChild.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		DTOEvent event = groups.get(groupPosition).getChild(childPosition);

		// Empty defaults leave a row blank when the group holds a null event at this position.
		String title = "";
		String description = "";
		String date = "";
		if (event != null) {
			title = event.getDesc().getShortDescription();
			description = event.getDesc().getLongDescription();
			date = dateFormat.format(event.getDate());
		}

		LinearLayout layout;
		ImageView image;
		TextView titleView;
		TextView descriptionView;
		TextView dateView;

		// A freshly inflated row stores each subview as a tag under its own id. A recycled row
		// reads them back from the tags instead of searching its view tree again.
		if (convertView == null) {
			LayoutInflater inflater = activityContext.getLayoutInflater();
			convertView = inflater.inflate(childResourceId, parent, false);

			layout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
			image = (ImageView) convertView.findViewById(R.id.itemIcon);
			titleView = (TextView) convertView.findViewById(R.id.itemTitle);
			descriptionView = (TextView) convertView.findViewById(R.id.itemDescription);
			dateView = (TextView) convertView.findViewById(R.id.itemDate);
			convertView.setTag(R.id.itemLayout, layout);
			convertView.setTag(R.id.itemIcon, image);
			convertView.setTag(R.id.itemTitle, titleView);
			convertView.setTag(R.id.itemDescription, descriptionView);
			convertView.setTag(R.id.itemDate, dateView);
		} else {
			layout = (LinearLayout) convertView.getTag(R.id.itemLayout);
			image = (ImageView) convertView.getTag(R.id.itemIcon);
			titleView = (TextView) convertView.getTag(R.id.itemTitle);
			descriptionView = (TextView) convertView.getTag(R.id.itemDescription);
			dateView = (TextView) convertView.getTag(R.id.itemDate);
		}

		// set the content
		if (event != null) {

			// Colour and typeface are set again on every bind because a recycled row keeps the
			// styling of the event it showed before. A critical event that is followed by an
			// information event in the same row switches from bold red back to the normal themed
			// colour.
			switch (event.getSeverity()) {
				case CRITICAL:
					int red = activityContext.getResources().getColor(R.color.critical);
					dateView.setTextColor(red);
					titleView.setTextColor(red);
					descriptionView.setTextColor(red);
					titleView.setTypeface(Typeface.DEFAULT_BOLD);
					break;
				case WARNING:
					int orange = activityContext.getResources().getColor(R.color.warning);
					dateView.setTextColor(orange);
					titleView.setTextColor(orange);
					descriptionView.setTextColor(orange);
					titleView.setTypeface(Typeface.DEFAULT_BOLD);
					break;
				case INFORMATION:
					// Information rows take their colour from the theme. The attribute
					// application_list_item_color is resolved to a colour resource id, which is
					// then read from the resources.
					Resources resources = activityContext.getResources();

					TypedValue typedValue = new TypedValue();
					activityContext.getTheme().resolveAttribute(R.attr.application_list_item_color, typedValue, true);
					int resourceId = typedValue.resourceId;
					int color = resources.getColor(resourceId);

					dateView.setTextColor(color);
					titleView.setTextColor(color);
					descriptionView.setTextColor(color);
					titleView.setTypeface(Typeface.DEFAULT);
					break;
			}

			image.setBackgroundColor(activityContext.getResources().getColor(R.color.white));
			// The event's type is mapped through EventTypeEnum.valueOf to choose the icon. A type
			// with no case below leaves the icon that the recycled row already had.
			EventTypeEnum type = EventTypeEnum.valueOf(event.getType());
			switch (type) {
				case EVENT_TYPE_MESSAGE:
					image.setImageDrawable(imageMessage);
					break;
				case EVENT_TYPE_WAYPOINT:
					image.setImageDrawable(imageWaypoint);
					break;
				case EVENT_TYPE_I_M_SAFE:
					image.setImageDrawable(imageSafe);
					break;
				case EVENT_TYPE_I_M_IN_DANGER:
					image.setImageDrawable(imageUnsafe);
					break;
				case EVENT_TYPE_TRACKING_STARTED:
					image.setImageDrawable(imageTrackingStarted);
					break;
				case EVENT_TYPE_TRACKING_STOPED:
					image.setImageDrawable(imageTrackingStopped);
					break;
				case EVENT_TYPE_GEOFENCING_UNSAFE_ZONE:
					image.setImageDrawable(imageGeofencingUnsafeZone);
					break;
				case EVENT_TYPE_SCENE_LIFECYCLE_CREATION:
					image.setImageDrawable(imageSceneCreation);
					break;
				case EVENT_TYPE_SCENE_LIFECYCLE_DELETION:
					image.setImageDrawable(imageSceneDeletion);
					break;
				case EVENT_TYPE_SCENE_LIFECYCLE_UPDATE:
					image.setImageDrawable(imageSceneUpdate);
					break;
				case EVENT_TYPE_MISSION_LIFECYCLE_CREATION:
					image.setImageDrawable(imageMissionCreation);
					break;
				case EVENT_TYPE_MISSION_LIFECYCLE_UPDATE:
					image.setImageDrawable(imageMissionUpdate);
					break;
			}
		}

		// Text is set outside the null check so that a null event clears any recycled text. A null
		// long description is shown as an empty string.
		titleView.setText(title);
		if (description != null)
			descriptionView.setText(description);
		else
			descriptionView.setText("");
		dateView.setText(date);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is the live size of the group's list, so it always matches the range getChild
		// can index.
		return groups.get(groupPosition).getChildrens().size();
	}

	@Override
	public EventGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		EventGroup group = groups.get(groupPosition);
		// The empty-string concatenation turns the title into text. A null title therefore
		// displays as the word null, while a null group displays nothing.
		String title = group != null ? "" + group.getTitle() : "";

		TextView titleView;
		// Same tag-based reuse as the child rows, but only the title view is stored.
		if (convertView == null) {
			LayoutInflater inflater = activityContext.getLayoutInflater();
			convertView = inflater.inflate(parentResourceId, parent, false);
			titleView = (TextView) convertView.findViewById(R.id.itemTitle);
			convertView.setTag(R.id.itemTitle, titleView);
		} else {
			titleView = (TextView) convertView.getTag(R.id.itemTitle);
		}

		titleView.setText(title);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions that move when groups or events are added or removed, so they are
		// reported as not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
