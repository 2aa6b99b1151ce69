/*
 * Asks the user for a description of a just-taken picture and then starts saving it. newInstance
 * keeps the picture bytes, date, location and activity in fields; onCreateDialog hands them to
 * createDialogInputDescription, which builds an AlertDialog around a single text field. Both
 * buttons start a PictureSaveTask, with or without the typed text.
 */
package lu.ixtevo.pssu.androidclient.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.EditText;

import java.util.Date;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.PictureActivity;
import lu.ixtevo.pssu.androidclient.task.PictureSaveTask;

public class PictureInputDescriptionDialog extends DialogFragment {

	/**
	 * Set only through newInstance and read when the dialog is built.
	 */
	private PictureActivity activity;
	private byte[] pictureData;
	private Date pictureDate;
	private Location pictureLocation;

    /**
     * Creates a new instance of the picture description dialog for the given picture.
     */
    @NonNull
    public static PictureInputDescriptionDialog newInstance(PictureActivity activity, byte[] pictureData, Date pictureDate, Location pictureLocation) {
    	PictureInputDescriptionDialog f = new PictureInputDescriptionDialog();

        f.activity = activity;
		f.pictureData = pictureData;
		f.pictureDate = pictureDate;
		f.pictureLocation = pictureLocation;

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialogInputDescription(activity,pictureData,pictureDate,pictureLocation);
    }

	/**
	 * The parameters are final so the anonymous button listeners below can capture them.
	 */
	public Dialog createDialogInputDescription(final PictureActivity activityContext, final byte[] pictureData, final Date pictureDate, final Location pictureLocation) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activityContext);
		alert.setIcon(R.drawable.ic_comment_4e4e4e);
		alert.setTitle(activityContext.getString(R.string.act_picture_dialog_add_description_title));
		alert.setMessage(activityContext.getString(R.string.dialog_camera_comment));

		// Set an EditText view to get user input
		final EditText textEntryView = new EditText(activityContext);
		alert.setView(textEntryView);

		alert.setPositiveButton(R.string.dialog_common_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The text is read when the button is clicked, so it is whatever was typed last;
				// an untouched field gives an empty string, which is still passed as the comment.
				String pictureCommentText = textEntryView.getText().toString();

				new PictureSaveTask(activityContext, pictureData, pictureDate, pictureLocation, pictureCommentText).execute();

			}
		});

		alert.setNegativeButton(R.string.dialog_common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel runs the task too, using the constructor without a comment, so
				// skipping the description does not skip the task.
				new PictureSaveTask(activityContext, pictureData, pictureDate, pictureLocation).execute();
			}
		});

		// Only built here, not shown; the DialogFragment shows the returned dialog itself.
		return alert.create();
	}
}
