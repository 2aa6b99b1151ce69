/*
 * Shows the buttonless info or alert message from Dialogs inside a DialogFragment. newInstance
 * stores the activity, the message type and both string resource ids in fields. onCreateDialog
 * then picks the matching factory by type and passes those values to it.
 */
package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class MessageDialogFragment extends DialogFragment {

    private Activity activityContext;
    private MessageDialogType messageDialogType;
    private int titleStringId;
    private int messageStringId;

    public static MessageDialogFragment newInstance(final Activity activityContext,
            MessageDialogType messageDialogType, final int titleStringId,
            final int messageStringId) {
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        messageDialogFragment.activityContext = activityContext;
        messageDialogFragment.messageDialogType = messageDialogType;
        messageDialogFragment.titleStringId = titleStringId;
        messageDialogFragment.messageStringId = messageStringId;
        return messageDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // INFO selects the info icon; ALERT and any other value fall through to the alert factory.
        // The type must be set before the dialog is created, because switching on a null enum
        // throws.
        switch (messageDialogType) {
            case INFO:
                return Dialogs.createDialogInfo(activityContext, titleStringId, messageStringId);
            case ALERT:
            default:
                return Dialogs.createDialogAlert(activityContext, titleStringId, messageStringId);
        }
    }

    public enum MessageDialogType {
        INFO, ALERT
    }
}
