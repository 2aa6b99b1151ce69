package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class AboutDialogFragment extends DialogFragment {

    private Activity activityContext;

    /**
     * The activity is kept in a plain field, not in the arguments bundle. If the system recreates
     * the fragment, the field comes back null.
     */
    public static AboutDialogFragment newInstance(Activity activityContext) {
        AboutDialogFragment dialog = new AboutDialogFragment();
        dialog.activityContext = activityContext;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return Dialogs.createDialogAbout(activityContext);
    }
}
