package lu.ixtevo.pssu.androidclient.dialog;

/**
 * Class Listener used to know when the dialog is hidden
 */
public interface DialogHiddenListener {
    /**
     * Called when the dialog is hidden
     */
    public void onDialogHidden();
}
