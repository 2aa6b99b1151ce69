/*
 * Clears the tracker's information line when the answer to a single location push arrives.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import lu.ixtevo.pssu.androidclient.R;

/**
 * Clears the information text when the response to a single location push is received.
 */
class PushLocationReceiver extends BroadcastReceiver {

    final TrackerFragment trackerFragment;

    PushLocationReceiver(final TrackerFragment trackerFragment) {
        this.trackerFragment = trackerFragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The work is posted to the fragment's handler. The view check skips the update when the
        // broadcast arrives after the fragment's view has been destroyed.
        trackerFragment.handler.post(() -> {
            if (trackerFragment.getView() != null) {
                final TextView informationText =
                    trackerFragment.getView().findViewById(R.id.actTrackerInformation);
                informationText.setText("");
            }
        });
    }
}
