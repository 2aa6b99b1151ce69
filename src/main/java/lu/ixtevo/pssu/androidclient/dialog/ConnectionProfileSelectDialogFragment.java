/*
 * Shows a dialog, built by Dialogs.createDialogConnectionProfileSelect, for choosing among the
 * connection profiles given to newInstance, and hands that builder the dismiss listener.
 */
package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

public class ConnectionProfileSelectDialogFragment extends DialogFragment {

    private List<ConnectionProfile> connectionProfiles;
    private Activity activityContext;
    private DialogInterface.OnDismissListener dialogDismissListener;

    /**
     * The activity, profiles and listener are set only here and are not saved in the arguments
     * bundle, so the dialog relies on this instance having been built through newInstance.
     */
    public static ConnectionProfileSelectDialogFragment newInstance(Activity activityContext, List<ConnectionProfile> connectionProfiles, DialogInterface.OnDismissListener dialogDismissListener) {
        ConnectionProfileSelectDialogFragment dialog = new ConnectionProfileSelectDialogFragment();

        dialog.activityContext = activityContext;
        dialog.connectionProfiles = connectionProfiles;
        dialog.dialogDismissListener = dialogDismissListener;

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return Dialogs.createDialogConnectionProfileSelect(activityContext, connectionProfiles, dialogDismissListener);
    }
}
