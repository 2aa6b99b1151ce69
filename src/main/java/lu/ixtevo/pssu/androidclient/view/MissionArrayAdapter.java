/*
 * Shows Mission objects by display name in a spinner, reusing a recycled row view or inflating one
 * and writing the name into android.R.id.text1. getCount reads a synchronized copy of the missions
 * taken at construction, while rows are filled through the inherited getItem on the list given to
 * the superclass. Both view methods log any exception and return null.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.Mission;

public class MissionArrayAdapter extends ArrayAdapter<Mission> {

    private final int textViewResourceId;

    @NonNull
    private final Activity activity;

    @NonNull
    private final List<Mission> items;

    @NonNull
    private final String LOG_TAG = "MissionArrayAdapter";

    public MissionArrayAdapter(Activity activity, int textViewResourceId, @NonNull List<Mission> items) {
        super(activity, textViewResourceId, items);
        this.activity = activity;
        this.textViewResourceId = textViewResourceId;
        // Use a thread-safe list.
        this.items = Collections.synchronizedList(new LinkedList<>(items));
    }

    public MissionArrayAdapter(Activity activity, @NonNull List<Mission> items) {
        // Defaults to the platform spinner item layout for the closed spinner; the open list
        // always uses simple_spinner_dropdown_item.
        this(activity, android.R.layout.simple_spinner_item, items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        try {
            View row;
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                // A custom layout must contain a TextView with id android.R.id.text1, or the cast
                // or setText throws and null is returned.
                row = inflater.inflate(textViewResourceId, parent, false);

            } else {
                row = convertView;
            }

            // An out-of-range position or a null mission also ends in the catch block with a null
            // row.
            Mission mission = getItem(position);

            TextView text = (TextView) row.findViewById(android.R.id.text1);
            text.setText(mission.getDisplayName());

            return row;

        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception in getView: " + Log.getStackTraceString(e));
            return null;
        }
    }

    @Nullable
    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        try {
            View row;
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                // The dropdown layout is fixed here, independent of the resource passed to the
                // constructor.
                row = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

            } else {
                row = convertView;
            }

            Mission mission = getItem(position);

            TextView text = (TextView) row.findViewById(android.R.id.text1);
            text.setText(mission.getDisplayName());

            return row;

        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception in getDropDownView: " + Log.getStackTraceString(e));
            return null;
        }
    }
}
