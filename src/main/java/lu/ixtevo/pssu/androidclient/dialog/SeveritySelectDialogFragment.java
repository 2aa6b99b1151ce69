package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;

/**
 * Class used to create the dialog to select the severity level of an emergency report.
 */
public class SeveritySelectDialogFragment extends DialogFragment {
	
	/** The tag used for the logs of the class. */
	private static final String LOG_TAG = "SeveritySelectDialogFra";

	/** The selected severity level. */
	protected String selectedSeverityLevel;

	/** The position of the selected severity level. */
	protected int selectedSeverityPosition;

	/** The button used to display the selected severity level. */
	protected Button severityButton;

	/** The activity displaying the severity dialog. */
	private Activity activity;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The framework may recreate this fragment without newInstance, so use the attached activity.
		activity = getActivity();
		return createDialogSeveritySelect();
	}

	/**
	 * Creates a new instance of the severity select dialog fragment.
	 *
	 * @param activity The activity displaying the severity dialog.
	 * @param selectedSeverityLevel The selected severity level.
	 * @param selectedSeverityPosition The position of the selected severity level.
	 * @param severityButton The button used to display the selected severity level.
	 */
	public static SeveritySelectDialogFragment newInstance(Activity activity, String selectedSeverityLevel,
			int selectedSeverityPosition, Button severityButton) {
		// selectedSeverityPosition is the preselected index in the order information, warning,
		// critical (0 to 2). -1 checks no item.
		SeveritySelectDialogFragment f = new SeveritySelectDialogFragment();

		f.activity = activity;
		f.selectedSeverityLevel = selectedSeverityLevel;
		f.selectedSeverityPosition = selectedSeverityPosition;
		f.severityButton = severityButton;

		return f;
	}

	/**
	 * Creates the dialog to select the severity level of an emergency report.
	 *
	 * @return The severity level dialog.
	 */
	private Dialog createDialogSeveritySelect() {
		// Get the layout inflater
		LayoutInflater inflater = LayoutInflater.from(activity);	
		// Null root because the dialog provides the parent view.
		View dialogView = inflater.inflate(R.layout.dialog_generic, null);
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		// The order of this list defines the positions: 0 information, 1 warning, 2 critical.
		// Positions passed in and stored must follow it.
		final List<String> severityLevels = new ArrayList<>();
		severityLevels.add(getString(R.string.severity_information));
		severityLevels.add(getString(R.string.severity_warning));
		severityLevels.add(getString(R.string.severity_critical));
		// setSingleChoiceItems takes an array. The list is still kept for the lookup in the click
		// handler.
		String[] severityLevelsArray = severityLevels.toArray(new String[severityLevels.size()]);
		alertBuilder.setView(dialogView).setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(getString(R.string.dialog_severity_select_title))
		.setSingleChoiceItems(severityLevelsArray, selectedSeverityPosition, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int selectedItemPosition) {
				// A tap applies at once: it sets the level, updates the button, stores the
				// position and closes the dialog, with no confirm button.
				selectedSeverityLevel = severityLevels.get(selectedItemPosition);
				Log.d(LOG_TAG, "Severity selected: " + selectedSeverityLevel);
				changeSeverityDisplayed(selectedSeverityLevel);

				// Used as the checked item if this fragment builds its dialog again.
				selectedSeverityPosition = selectedItemPosition;

				dialog.dismiss();
			}
		}).setCancelable(true);
		AlertDialog severityDialog = alertBuilder.create();
		return severityDialog;
	}
	
	/**
	 * Changes the text and color of the severity button to match the selected severity level.
	 *
	 * @param selectedSeverityLevel	The selected severity level.
	 */
	protected void changeSeverityDisplayed(String selectedSeverityLevel) {
		// With no button, nothing is redrawn, but the level and position are still stored by the
		// click handler.
		if(this.severityButton != null) {
			this.severityButton.setText(selectedSeverityLevel);
			// Compares against the same localized strings used for the list, ignoring case. A
			// level matching none gets its text set but keeps its old color.
			if(getString(R.string.severity_information).equalsIgnoreCase(selectedSeverityLevel)) {
				this.severityButton.setTextColor(getResources().getColor(R.color.common_green));
			} else if (getString(R.string.severity_warning).equalsIgnoreCase(selectedSeverityLevel)){
				this.severityButton.setTextColor(getResources().getColor(R.color.orange_warning));
			} else if (getString(R.string.severity_critical).equalsIgnoreCase(selectedSeverityLevel)) {
				this.severityButton.setTextColor(getResources().getColor(R.color.red_critical));
			}
		}
	}
}
