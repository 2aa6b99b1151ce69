package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import lu.ixtevo.pssu.androidclient.R;

/**
 * Dialog used in the tracer activity to get the Android device as the primary one.
 */
public class PrimaryDeviceDialogFragment extends DialogFragment {

	/** The Activity using this Fragment. */
	private Activity activityContext;

	/** The primary device dialog listener. */
	private PrimaryDeviceDialogListener mListener;

	/** The interface for the listener of the dialog. */
	public interface PrimaryDeviceDialogListener {
		/**
		 * Both callbacks receive this fragment rather than the DialogInterface, so the host can
		 * tell which dialog fired.
		 */
		void onPrimaryDeviceDialogPositiveClick(DialogFragment dialog);
		void onPrimaryDeviceDialogNegativeClick(DialogFragment dialog);
	}

	/**
	 * Creates a new instance of the primary device dialog fragment.
	 */
	public static PrimaryDeviceDialogFragment newInstance(Activity activityContext) {
		PrimaryDeviceDialogFragment f = new PrimaryDeviceDialogFragment();
		f.activityContext = activityContext;
		return f;
	}

	/**
	 * Sets the listener for the dialog.
	 * @param primarDeviceDialogListener The listener for the dialog.
	 */
	public void setListener(PrimaryDeviceDialogListener primarDeviceDialogListener) {
		// Must be called before the dialog is shown. Both button handlers call the listener
		// without a null check.
		try {
			// Keep the listener so we can send events to the host
			mListener = primarDeviceDialogListener;
		} catch (ClassCastException e) {
			// The listener doesn't implement the interface, throw exception
			throw new ClassCastException(primarDeviceDialogListener.toString() + " must implement PrimaryDeviceDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activityContext);
		// Cancelable: the back key closes the dialog without calling either listener method.
		builder.setIcon(android.R.drawable.ic_menu_manage).setTitle(R.string.notification_tracking_device_not_primary_title)
		.setMessage(R.string.notification_tracking_device_not_primary_details)
		.setCancelable(true)
		.setPositiveButton(R.string.dialog_common_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The positive and negative buttons map one-to-one to the two listener methods.
				mListener.onPrimaryDeviceDialogPositiveClick(PrimaryDeviceDialogFragment.this);
			}
		}).setNegativeButton(R.string.dialog_common_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				mListener.onPrimaryDeviceDialogNegativeClick(PrimaryDeviceDialogFragment.this);
			}
		});

		return builder.create();
	}
}
