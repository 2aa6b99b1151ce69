package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Class used to create a dialog to notify the user about what changes when going from anonymity to partial or full privacy in the tracer activity.
 */
public class TracePrivacyOnDialogFragment extends DialogFragment {

	/** The Activity using this Fragment. */
	private Activity activityContext;

	/**
	 * Creates a new instance of the trace privacy dialog fragment.
	 *
	 * @param activityContext The Activity using this Fragment.
	 */
	public static TracePrivacyOnDialogFragment newInstance(Activity activityContext) {
		// The activity is kept so the dialog can be built from it later.
		TracePrivacyOnDialogFragment f = new TracePrivacyOnDialogFragment();
		f.activityContext = activityContext;
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		activityContext = getActivity();
		// Building is left to Dialogs.createDialogTracePrivacyOn, using the activity stored at
		// creation.
		return Dialogs.createDialogTracePrivacyOn(this.activityContext);
	}
}
