package lu.ixtevo.pssu.androidclient.dialog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.AuthenticatorActivity;
import lu.ixtevo.pssu.androidclient.task.AuthenticationTask;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/**
 * A class to manage the dialog to change the current account
 */

public class AccountSelectDialogFragment extends DialogFragment {

    /**
     * The tag of the fragment
     */
    protected static final String DIALOG_SELECT_CURRENT_ACCOUNT_TAG = "DIALOG_SELECT_CURRENT_ACCOUNT_TAG";

    /**
     * The activity where the dialog is displayed
     */
    private Activity activity;

    /**
     * The user button in the fragment
     */
    protected TextView userButton;

    /**
     * The mission Textview in the fragment
     */
    protected TextView missionTextView;

    /**
     * The handler
     */
    private Handler handler;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialogAccountSelect(activity, handler, userButton, missionTextView);
    }

    /**
     * Create the dialog to change the current account
     *
     * @param activity The current activity
     * @param handler  The handler
     * @return The dialog listing the accounts
     */
    private static Dialog createDialogAccountSelect(final Activity activity, final Handler handler, final TextView userButton, final TextView missionTextView) {
        // -1 leaves no item checked. It stays -1 when no one is authenticated or when the current
        // user has no account of this type.
        int chosenItem = -1;
        String title;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_generic, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final AccountManager accountManager = AccountManager.get(activity.getApplicationContext());
        // Only accounts of the app's own authenticator type are listed. With none, the list is
        // empty and only the neutral button is offered.
        final Account[] accounts = accountManager.getAccountsByType(activity.getString(R.string.settings_authenticator_account_type));
        final List<String> accountsName = new ArrayList<>();

        for (Account account : accounts) {
            accountsName.add(account.name);
        }

        // choiceItems, accountsName and accounts share one order. This lets the clicked index pick
        // both the name and the matching Account.
        final String[] choiceItems = accountsName.toArray(new String[accountsName.size()]);

        if (MiddlewareServicesLoginProvider.getInstance().isAuthenticated()) {
            title = activity.getString(R.string.dialog_account_select_title);
            String userName = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
            // If two accounts share the name, indexOf checks the first one.
            if (accountsName.contains(userName)) {
                chosenItem = accountsName.indexOf(userName);
            }
        } else {
            title = activity.getString(R.string.dialog_account_select_not_authenticated_title);
        }

        builder.setView(view).setTitle(title).setSingleChoiceItems(choiceItems, chosenItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String username = accountsName.get(which);
                // The stored password of the selected account is passed on, so signing in needs no
                // typing. The task takes the username first and the password second.
                String password = accountManager.getPassword(accounts[which]);

                AuthenticationTask authenticationTask = new AuthenticationTask(activity, handler, userButton, missionTextView);
                authenticationTask.execute(username, password);
                // The dialog closes as soon as the task has started. The task itself handles the
                // result and updates the user and mission views.
                dialog.cancel();
            }
        }).setNeutralButton(R.string.dialog_account_select_other, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent toAuthenticatorActivity = new Intent(activity, AuthenticatorActivity.class);
                // This opens the authenticator screen to sign in with an account not in the list.
                // AlertDialog buttons dismiss the dialog after this runs.
                activity.startActivity(toAuthenticatorActivity);
            }
        }).setCancelable(true);

        AlertDialog dialog = builder.create();
        // A tap outside the dialog dismisses it without changing the account.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Create a fragment and show the dialog
     *
     * @param activity The current activity
     */
    public static void showDialogAccountSelect(Activity activity, Handler handler, TextView userButton, TextView missionTextView) {
        AccountSelectDialogFragment dialogSelectCurrentAccount = AccountSelectDialogFragment.newInstance(activity, handler, userButton, missionTextView);
        // The tag identifies this dialog in the activity's FragmentManager.
        dialogSelectCurrentAccount.show(activity.getFragmentManager(), DIALOG_SELECT_CURRENT_ACCOUNT_TAG);
    }

    /**
     * Create a new instance of the dialog fragment to change the current account
     *
     * @param activity      The activity
     * @param handler       The handler
     * @param userButton    The button on which will be updated the current user
     * @param missionButton The button on which will be updated the current mission
     * @return The new dialog fragment
     */
    @NonNull
    public static AccountSelectDialogFragment newInstance(Activity activity, Handler handler, TextView userButton, TextView missionButton) {
        // The values are kept in plain fields, not in the arguments bundle. After the system
        // recreates the fragment they are null, and onCreateDialog would pass nulls on.
        AccountSelectDialogFragment dialog = new AccountSelectDialogFragment();
        dialog.activity = activity;
        dialog.handler = handler;
        dialog.userButton = userButton;
        dialog.missionTextView = missionButton;
        return dialog;
    }
}
