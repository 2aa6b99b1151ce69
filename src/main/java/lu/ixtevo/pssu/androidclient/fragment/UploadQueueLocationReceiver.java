/*
 * Shows the number of locations waiting for upload each time the upload queue broadcasts it, and
 * caches that number in TrackerFragment so a later resume can show it again.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import lu.ixtevo.pssu.androidclient.R;

class UploadQueueLocationReceiver extends BroadcastReceiver {

    final TrackerFragment trackerFragment;

    UploadQueueLocationReceiver(final TrackerFragment trackerFragment) {
        this.trackerFragment = trackerFragment;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        trackerFragment.handler.post(() -> {
            if (trackerFragment.getView() != null) {
                // A broadcast without a "count" extra shows 0.
                final long locationCount = intent.getLongExtra("count", 0);
                TextView t = trackerFragment.getView().findViewById(R.id.actTrackerTextOfflineLocations);

                t.setText(String.format(trackerFragment.getString(R.string.act_tracker_offline_locations_count),
                    Long.toString(locationCount)));

                // The cache is written only while a view exists, so a broadcast received with no
                // view leaves the old count in place.
                TrackerFragment.currentLocationQueueCount = locationCount;
            }
        });
    }
}
