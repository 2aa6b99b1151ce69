/*
 * Logs in again as the last user on a lowest-priority background thread and returns the integer
 * status from LoginHelper, which also broadcasts it.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;

import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;

public class LoginWithLastUserTask extends ApiIndependentAsyncTask<Void, Void, Integer> {

  private final Context context;
  /**
   * Defaults to true for the one-argument constructor and is passed through to LoginHelper
   * unchanged.
   */
  private boolean showDialogOnFailure = true;

  public LoginWithLastUserTask(Context context) {
    this.context = context;
  }

  public LoginWithLastUserTask(Context context, boolean showDialogOnFailure) {
    this.context = context;
    this.showDialogOnFailure = showDialogOnFailure;
  }

  @Override
  protected Integer doInBackground(Void... params) {
    ServiceTools.setThreadToLowestPriority(); // Execute this task with the lowest priority
    return LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(context, showDialogOnFailure);
  }
}
