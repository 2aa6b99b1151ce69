/*
 * Shows ConnectionProfile objects by display name in a list or spinner. The superclass receives
 * the given list, while the adapter keeps its own synchronized copy, from which getCount reads;
 * rows are filled through the inherited getItem. Both view methods reuse a recycled view or
 * inflate one, write the name into android.R.id.text1, and return null after logging any
 * exception.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

/**
 * This ArrayAdapter is used to assign the ConnectionProfile to the view
 */
public class ConnectionProfileArrayAdapter extends ArrayAdapter<ConnectionProfile> {
    private final int textViewResourceId;

    @NonNull
    private final Activity activity;

    @NonNull
    private final List<ConnectionProfile> items;

    @NonNull
    private final String LOG_TAG = "MissionArrayAdapter";

    public ConnectionProfileArrayAdapter(Activity activity, int textViewResourceId, List<ConnectionProfile> items) {
        super(activity, textViewResourceId, items);
        this.activity = activity;
        this.textViewResourceId = textViewResourceId;
        // The copy is taken once here, so later changes to the caller's list are not reflected in
        // getCount.
        this.items = Collections.synchronizedList(new ArrayList<>(items));
    }

    public ConnectionProfileArrayAdapter(Activity activity, List<ConnectionProfile> items) {
        // Defaults to the platform single-choice list row, which contains the android.R.id.text1
        // text view the view methods expect.
        this(activity, android.R.layout.simple_list_item_single_choice, items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            View view;
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                // A custom resource must also contain a TextView with id android.R.id.text1, or
                // the cast or setText fails and null is returned.
                view = inflater.inflate(textViewResourceId, parent, false);

            } else {
                view = convertView;
            }

            ConnectionProfile connectionProfile = getItem(position);

            TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText(connectionProfile.getDisplayName());

            return view;

        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception in getView: " + Log.getStackTraceString(e));
            return null;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        try {
            View view;
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                // The dropdown always uses the platform spinner dropdown layout, whatever resource
                // was given to the constructor.
                view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

            } else {
                view = convertView;
            }

            ConnectionProfile connectionProfile = getItem(position);

            TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText(connectionProfile.getDisplayName());

            return view;

        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception in getDropDownView: " + Log.getStackTraceString(e));
            return null;
        }
    }
}
