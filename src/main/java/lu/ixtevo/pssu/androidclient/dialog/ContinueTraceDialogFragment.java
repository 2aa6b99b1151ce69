package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class ContinueTraceDialogFragment extends DialogFragment {
    private Activity activityContext;


    /**
     * The activity is kept in a plain field. It is null again if the system recreates the
     * fragment.
     */
    public static ContinueTraceDialogFragment newInstance(Activity activityContext) {
        ContinueTraceDialogFragment dialog = new ContinueTraceDialogFragment();
        dialog.activityContext = activityContext;

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return Dialogs.createDialogContinueTrace(activityContext);
    }
}
