/*
 * Lists the public missions the current user can subscribe to and subscribes to the checked one,
 * using the directory service API with the login token. Both requests run asynchronously through
 * Retrofit callbacks. A successful subscription posts a success message, shows a dialog for the
 * mission and reloads the list. An error status or a failed call posts a failure message.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.dialog.Dialogs;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.ds.dto.DTOMission;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MissionSubscribePublicFragment extends MissionSubscribeBaseFragment {

  private static final String LOG_TAG = "MissionSubscribePublic";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses the generic list layout instead of the base one, which must still hold the views that
    // initView looks up.
    View root = inflater.inflate(R.layout.fragment_list_generic, container, false);
    initView(root);
    return root;
  }

  @Override
  protected void refreshMissionList() {

    // MyHandler hides this progress bar once a response has filled the list.
    mProgress.setVisibility(View.VISIBLE);

    Call<List<DTOMission>> call =
        LdapDirectoryServiceTools.buildDirectoryServiceAPI(getActivity())
            .getSubscribablePublicMissions(MiddlewareServicesLoginProvider
                .getInstance().getToken());

    call.enqueue(new Callback<List<DTOMission>>() {

      @Override
      public void onResponse(Call<List<DTOMission>> call, Response<List<DTOMission>> response) {
        showMissionListOnResponse(response);
      }

      @Override
      public void onFailure(Call<List<DTOMission>> call, Throwable t) {
        Log.e(LOG_TAG, Log.getStackTraceString(t));
      }
    });

  }

  @Override
  protected void subscribeToSelectedMission() {
    // Guards direct calls; the menu path has already checked the selection.
    if (listView.getCheckedItemCount() <= 0) {
      Log.w(LOG_TAG, "No mission selected");
      onResponseAction();
      return;
    }

    // Final so that the callback can still read the mission's unique id after the request returns.
    final DTOMission selectedMission = arrayAdapter.getItem(listView.getCheckedItemPosition());

    Call<String> call =
        LdapDirectoryServiceTools.buildDirectoryServiceAPI(getActivity())
            .subscribeToPublicMission(MiddlewareServicesLoginProvider
                .getInstance().getToken(), selectedMission.getUniqueId());

    call.enqueue(new Callback<String>() {

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        Log.d(LOG_TAG,"Response on subscribeToPublicMission received");
        // Neither branch here calls onResponseAction; only onFailure does.
        if (response.isSuccessful()) {
          handler.post(new MakeToast(getActivity(), getString(R.string.act_mission_subscribe_public_success)));
          onResponseSuccessAction(selectedMission.getUniqueId());
          refreshMissionList();
        } else {
          // Stays empty when reading the error body throws, so the log still shows the status
          // code, as in "Subscription failed 403, ".
          String errorBody = "";
          try {
            errorBody = response.errorBody().string();
          } catch (IOException ex) {
            Log.e(LOG_TAG, Log.getStackTraceString(ex));
          }
          Log.e(LOG_TAG, String.format("Subscription failed %s, %s", response.code(), errorBody));
          handler.post(new MakeToast(getActivity(), getString(R.string.act_mission_subscribe_failure)));
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        Log.e(LOG_TAG, Log.getStackTraceString(t));
        handler.post(new MakeToast(getActivity(), getString(R.string.act_mission_subscribe_failure)));      
        onResponseAction();
      }
    });
  }

  /**
   * Protected so that a subclass can replace the dialog shown after a successful subscription.
   */
  protected void onResponseSuccessAction(final String missionUniqueId) {
    Log.d(LOG_TAG, "onResponseSuccessAction");
    Dialogs.createDialogChooseMissionSubscribe(getActivity(), missionUniqueId, false).show();
  }
}
