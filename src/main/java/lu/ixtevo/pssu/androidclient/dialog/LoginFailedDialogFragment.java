/*
 * Wraps the automatic-login-failed alert from Dialogs in a DialogFragment. onCreateDialog builds
 * the alert each time with the activity the fragment is currently attached to, replacing the one
 * stored by newInstance.
 */
package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class LoginFailedDialogFragment extends DialogFragment {

    private Activity activityContext;

    public static LoginFailedDialogFragment newInstance(Activity activityContext) {
        LoginFailedDialogFragment loginFailedDialogFragment = new LoginFailedDialogFragment();
        loginFailedDialogFragment.activityContext = activityContext;
        return loginFailedDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activityContext = getActivity();
        return Dialogs.createDialogAutomaticLoginFailed(activityContext);
    }
}
