package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class AboutDialogFragment extends DialogFragment {

    private Activity activityContext;

    /**
     * The activity is kept in a plain field, not in the arguments bundle; onCreateDialog takes the
     * attached one, so a fragment the system recreates still has it.
     */
    public static AboutDialogFragment newInstance(Activity activityContext) {
        AboutDialogFragment dialog = new AboutDialogFragment();
        dialog.activityContext = activityContext;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activityContext = getActivity();
        return Dialogs.createDialogAbout(activityContext);
    }
}
