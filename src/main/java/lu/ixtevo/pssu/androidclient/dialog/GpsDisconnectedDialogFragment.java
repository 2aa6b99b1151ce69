/*
 * Wraps the location-disabled alert from Dialogs in a DialogFragment, so the fragment manager
 * shows it and rebuilds it on recreation. onCreateDialog replaces the activity stored by
 * newInstance with the attached one before building the alert.
 */
package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class GpsDisconnectedDialogFragment extends DialogFragment {

    private Activity activityContext;

    public static GpsDisconnectedDialogFragment newInstance(Activity activityContext) {
        GpsDisconnectedDialogFragment gpsDisconnectedDialogFragment =
                new GpsDisconnectedDialogFragment();
        gpsDisconnectedDialogFragment.activityContext = activityContext;
        return gpsDisconnectedDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activityContext = getActivity();
        return Dialogs.createDialogGpsDisconnected(activityContext);
    }
}
