package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Class used to create the dialog to ask the user if he wants to update the application.
 */
public class UpdateApplicationDialogFragment extends DialogFragment {

	/** The Activity using this fragment. */
	private Activity activityContext;

	/**
	 * Creates a new instance of the update application dialog fragment.
	 */
	public static UpdateApplicationDialogFragment newInstance(Activity activityContext) {
		// The activity is kept so the dialog can be built from it later.
		UpdateApplicationDialogFragment f = new UpdateApplicationDialogFragment();
		f.activityContext = activityContext;
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		activityContext = getActivity();
		// Building is left to Dialogs.createDialogUpdateApplication.
		return Dialogs.createDialogUpdateApplication(this.activityContext);
	}
}
