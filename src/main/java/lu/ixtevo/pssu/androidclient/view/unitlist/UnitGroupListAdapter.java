/*
 * Feeds an expandable list with unit groups as parents and units as children. The constructor
 * sorts every group's children by display name in place, inside the caller's own lists, before
 * storing them. Units added afterwards are not re-sorted by this adapter. A child row shows the
 * unit's display name and a location icon that is visible only when the unit's report carries a
 * location value. A group row shows its title and an icon chosen by unit type. Both kinds of row
 * reuse recycled views through subviews stored as id tags.
 */
package lu.ixtevo.pssu.androidclient.view.unitlist;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;

public class UnitGroupListAdapter extends BaseExpandableListAdapter {

	/** Log cat identifier */
	private static final String LOG_TAG = UnitGroupListAdapter.class.getSimpleName();

	private final Object locker = new Object();

	private final Activity activityContext;

	private final List<UnitGroup> groups;
	private final int parentResourceId;
	private final int childResourceId;

	private final SimpleDateFormat dateFormat;

	private final Drawable imageUser;
	private final Drawable imageAsset;
	private final Drawable imagePlace;
	private final Drawable imageEvent;

	public UnitGroupListAdapter(Activity context, int parentResourceId, int childResourceId, List<UnitGroup> groups, SimpleDateFormat dateFormat) {
		super();

		this.activityContext = context;

		// The sort reorders the lists passed in. Positions the caller held before construction may
		// no longer point at the same units.
		for (UnitGroup group : groups) {
			// Sort the childs
			Collections.sort(group.getChildrens(), new Comparator<Unit>() {
				@Override
				public int compare(Unit o1, Unit o2) {
					// String.compareTo is case-sensitive, so "Zed" sorts before "alpha" because
					// uppercase letters come before lowercase ones.
					return o1.getDisplayName().compareTo(o2.getDisplayName());
				}
			});
		}

		this.groups = groups;
		this.parentResourceId = parentResourceId;
		this.childResourceId = childResourceId;
		this.dateFormat = dateFormat;

		imageUser = context.getResources().getDrawable(R.drawable.ic_human_grey600_18dp);
		imageAsset = context.getResources().getDrawable(R.drawable.ic_truck_grey600_18dp);
		imagePlace = context.getResources().getDrawable(R.drawable.ic_home_modern_grey600_18dp);
		imageEvent = context.getResources().getDrawable(R.drawable.ic_map_marker_grey600_18dp);
	}

	@Override
	public Unit getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChild(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child's position within its group, as in getGroupId.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final Unit unit = groups.get(groupPosition).getChild(childPosition);

		final String displayName = unit != null ? unit.getDisplayName() : "";

		RelativeLayout layout;
		TextView displayNameView;
		final ImageView locationIcon;

		// A freshly inflated row stores its layout, name view and location icon as tags under
		// their own ids. A recycled row reads them back from those tags.
		if (convertView == null) {
			LayoutInflater inflater = activityContext.getLayoutInflater();
			convertView = inflater.inflate(childResourceId, parent, false);

			layout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			displayNameView = (TextView) convertView.findViewById(R.id.itemName);
			locationIcon = (ImageView) convertView.findViewById(R.id.itemLocationIcon);
			convertView.setTag(R.id.itemLayout, layout);
			convertView.setTag(R.id.itemName, displayNameView);
			convertView.setTag(R.id.itemLocationIcon, locationIcon);
		} else {
			layout = (RelativeLayout) convertView.getTag(R.id.itemLayout);
			displayNameView = (TextView) convertView.getTag(R.id.itemName);
			locationIcon = (ImageView) convertView.getTag(R.id.itemLocationIcon);
		}

		// set the content
		displayNameView.setText(displayName);

		// Visibility is set on every bind because a recycled row may still show the icon from
		// another unit. INVISIBLE keeps the icon's space in the layout, whereas GONE would remove
		// it.
		if (unit.getDtoUnitReport() != null && unit.getDtoUnitReport().getLocationValue() != null) {
			locationIcon.setVisibility(View.VISIBLE);
		} else {
			locationIcon.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildrens().size();
	}

	@Override
	public UnitGroup getGroup(int groupPosition) {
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
		UnitGroup group = groups.get(groupPosition);
		// The empty-string concatenation turns a null title into the word null. A null group gives
		// an empty title.
		String title = group != null ? "" + group.getTitle() : "";

		TextView titleView;
		ImageView icon;
		if (convertView == null) {
			LayoutInflater inflater = activityContext.getLayoutInflater();
			convertView = inflater.inflate(parentResourceId, parent, false);
			titleView = (TextView) convertView.findViewById(R.id.itemTitle);
			icon = (ImageView) convertView.findViewById(R.id.itemIcon);
			convertView.setTag(R.id.itemTitle, titleView);
			convertView.setTag(R.id.itemIcon, icon);
		} else {
			titleView = (TextView) convertView.getTag(R.id.itemTitle);
			icon = (ImageView) convertView.getTag(R.id.itemIcon);
		}

		titleView.setText(title);

		// Only USER and VEHICLE set an icon. Any other unit type keeps whatever icon the recycled
		// or newly inflated row already shows.
		switch (group.getUnitType()) {
			case USER:
				icon.setImageResource(R.drawable.ic_human_black_18dp);
				break;
			case VEHICLE:
				icon.setImageResource(R.drawable.ic_truck_black_18dp);
				break;
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are derived from positions, so they hold only while the groups and their children
		// keep their order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
