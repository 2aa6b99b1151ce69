/*
 * Shows a dialog, built by Dialogs.createDialogCoordinatesInput, for entering a coordinate of the
 * given type. The listener and the activity's EditText are passed on to that builder unchanged, so
 * a validated value can reach the caller.
 */
package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.EditText;

import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter;

public class CoordinatesInputDialogFragment extends DialogFragment {
    private Activity activityContext;
    private CoordinatesConverter.CoordinateType coordinateType;
    private CoordinateInputListener listener;
    private EditText activityCoordinatesEditText;


    /**
     * All four values live only in fields set here, so the fragment must be built through
     * newInstance; onCreateDialog uses them as stored rather than taking the attached activity.
     */
    public static CoordinatesInputDialogFragment newInstance(Activity activityContext, CoordinatesConverter.CoordinateType coordinateType, CoordinateInputListener listener, EditText activityCoordinatesEditText) {
        CoordinatesInputDialogFragment dialog = new CoordinatesInputDialogFragment();

        dialog.activityContext = activityContext;
        dialog.coordinateType = coordinateType;
        dialog.listener = listener;
        dialog.activityCoordinatesEditText = activityCoordinatesEditText;

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return Dialogs.createDialogCoordinatesInput(activityContext, coordinateType, listener, activityCoordinatesEditText);
    }
}
