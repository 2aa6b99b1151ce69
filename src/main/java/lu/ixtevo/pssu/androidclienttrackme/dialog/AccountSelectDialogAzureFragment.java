/*
 * Builds the account chooser dialog for Azure login. It reads this app's accounts from the Android
 * AccountManager, shows their names as a single-choice list and, when one is picked, runs an
 * AuthenticationTask with that account's name and stored password. A neutral button opens the
 * Azure authenticator activity instead. onCreateDialog records the hosting activity and hands it,
 * the handler field and the userButton and missionTextView views from the parent class to the
 * static builder method.
 */
package lu.ixtevo.pssu.androidclienttrackme.dialog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.dialog.AccountSelectDialogFragment;
import lu.ixtevo.pssu.androidclient.task.AuthenticationTask;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.AuthenticatorAzureActivity;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

// Overriding AccountSelectDialogFragment to support Azure login
public class AccountSelectDialogAzureFragment extends AccountSelectDialogFragment {

    private Activity activity;
    private Handler handler;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        return createDialogAccountSelect(activity, handler,  userButton, missionTextView);
    }

    // fetches and displays the accounts available for this app that are located on the android device
    private static Dialog createDialogAccountSelect(final Activity activity, final Handler handler,  final TextView userButton, final TextView missionTextView) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View dialogView = inflater.inflate(R.layout.dialog_generic, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final AccountManager accountManager = AccountManager.get(activity.getApplicationContext());
        // Only accounts whose type is the settings_authenticator_account_type string are listed;
        // when there are none, the list is empty and only the neutral button is offered.
        final Account[] accounts = accountManager.getAccountsByType(activity.getString(R.string.settings_authenticator_account_type));
        final List<String> accountsName = new ArrayList<>();
        for(Account a: accounts){
            accountsName.add(a.name);
        }
        // accountsName and the accounts array share the same order, so one list position indexes
        // both.
        final String[] itemsArray = accountsName.toArray(new String[accountsName.size()]);

        // get the actual title and select the current account name
        String dialogTitle = null;
        // A value of -1 tells setSingleChoiceItems to start with no item checked.
        int currentCheckedItem = -1;
        if(MiddlewareServicesLoginProvider.getInstance().isAuthenticated()) {
            dialogTitle = activity.getString(R.string.dialog_account_select_title);
            String currentUserName = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
            // The current user is preselected only when authenticated and found among the listed
            // names; if names repeat, indexOf picks the first match.
            if(accountsName.contains(currentUserName)) {
                currentCheckedItem = accountsName.indexOf(currentUserName);
            }
        } else {
            dialogTitle = activity.getString(R.string.dialog_account_select_not_authenticated_title);
        }

        // actually creates the dialog
        builder.setView(dialogView).setTitle(dialogTitle).setSingleChoiceItems(itemsArray, currentCheckedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String userName = accountsName.get(which);
                // The password is read from the AccountManager entry at the tapped position;
                // tapping the second row, for example, uses accounts[1].
                String userPassword = accountManager.getPassword(accounts[which]);
                new AuthenticationTask(activity, handler,userButton, missionTextView).execute(userName, userPassword);
                // The dialog is cancelled right after the task starts, without waiting for its
                // result.
                dialog.cancel();
            }
        }).setNeutralButton(R.string.dialog_account_select_other, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // navigates to the Azure authenticator activity if button pressed
                Intent intent = new Intent(activity, AuthenticatorAzureActivity.class);
                // As a standard AlertDialog button, the neutral button also closes the dialog once
                // its listener runs.
                activity.startActivity(intent);
            }
        }).setCancelable(true);

        Dialog dialog = builder.create();
        // Together with setCancelable(true), both the back key and a tap outside dismiss the
        // dialog.
        dialog.setCanceledOnTouchOutside(true); // dismiss Dialog
        return dialog;
    }

}
