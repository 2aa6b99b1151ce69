package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.Mission;

/**
 * Dialog fragment listing missions. The dialog is built by Dialogs.createDialogMissionSelect from
 * the activity, the copied list and the dismiss listener.
 */
public class MissionSelectDialogFragment extends DialogFragment  {
	
	/** The Activity using this Fragment. */
	private Activity activityContext;
	
	/** The missions to display in the dialog. */
	private final List<Mission> missions = new ArrayList<Mission>();
	
	/** The dialog on dismiss listener. */
	private DialogInterface.OnDismissListener dialogDismissListener;

	/**
     * Creates a new instance of the mission select dialog fragment.
	 * @param missions The missions to display, may be null.
	 * @param dialogDismissListener The listener called when the dialog is dismissed.
     */
    public static MissionSelectDialogFragment newInstance(Activity activity, List<Mission> missions, DialogInterface.OnDismissListener dialogDismissListener) {
    	MissionSelectDialogFragment f = new MissionSelectDialogFragment();
        
    	f.activityContext = activity;
		
    	// A null list leaves the fragment with an empty list, so the dialog always gets a non-null
    	// list.
    	if (missions != null) {
    		// Copies the elements into this fragment's own list, so adding or removing items in
    		// the caller's list later does not change what is shown.
    		f.missions.addAll(missions);
		}
    	
    	f.dialogDismissListener = dialogDismissListener;
    	
        return f;
    }
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return Dialogs.createDialogMissionSelect(activityContext, missions, dialogDismissListener);
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The fragment owns the dialog's dismiss listener, so the caller's listener is called here.
		if (dialogDismissListener != null) {
			dialogDismissListener.onDismiss(dialog);
		}
	}
}
