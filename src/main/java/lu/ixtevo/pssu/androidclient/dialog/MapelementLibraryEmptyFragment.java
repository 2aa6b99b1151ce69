/*
 * Wraps the empty map element library alert from Dialogs in a DialogFragment. onCreateDialog
 * builds the alert with the currently attached activity, overwriting the reference that
 * newInstance stored, so each rebuild uses the live activity.
 */
package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class MapelementLibraryEmptyFragment extends DialogFragment {

    private Activity activityContext;

    public static MapelementLibraryEmptyFragment newInstance(final Activity activityContext) {
        MapelementLibraryEmptyFragment mapelementLibraryEmptyFragment =
                new MapelementLibraryEmptyFragment();
        mapelementLibraryEmptyFragment.activityContext = activityContext;
        return mapelementLibraryEmptyFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activityContext = getActivity();
        return Dialogs.createDialogMapelementLibraryEmpty(activityContext);
    }
}
