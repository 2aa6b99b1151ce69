/*
 * Lists the restricted missions the current user can subscribe to and subscribes to the checked
 * one through the directory service API, using the login token. The progress bar is shown while
 * subscribing. A successful subscription posts a success message and reloads the list, and every
 * outcome ends with onResponseAction.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.ds.dto.DTOMission;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MissionSubscribeRestrictedFragment extends MissionSubscribeBaseFragment {
  private static final String LOG_TAG = "MissionSubscrRestricted";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses the same layout as the base class, so initView finds its views there.
    View root = inflater.inflate(R.layout.fragment_mission_subscribe_restricted, container, false);
    initView(root);
    return root;
  }

  protected void refreshMissionList() {

    mProgress.setVisibility(View.VISIBLE);

    Call<List<DTOMission>> call =
        LdapDirectoryServiceTools.buildDirectoryServiceAPI(getActivity())
            .getSubscribableRestrictedMissions(MiddlewareServicesLoginProvider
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

  protected void subscribeToSelectedMission() {

    if (listView.getCheckedItemCount() <= 0) {
      Log.w(LOG_TAG, "No mission selected");
      onResponseAction();
      return;
    }
    // Shown before the request; after a success, the reload's response hides it again through
    // MyHandler.
    mProgress.setVisibility(View.VISIBLE);

    // The checked position indexes the adapter rows filled by the latest list response.
    DTOMission selectedMission = arrayAdapter.getItem(listView.getCheckedItemPosition());

    Call<String> call =
        LdapDirectoryServiceTools.buildDirectoryServiceAPI(getActivity())
            .subscribeToRestrictedMission(MiddlewareServicesLoginProvider
                .getInstance().getToken(), selectedMission.getUniqueId());

    call.enqueue(new Callback<String>() {

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // An unsuccessful status posts no message and triggers no reload.
        if (response.isSuccessful()) {
          handler.post(new MakeToast(getActivity(), getString(R.string.act_mission_subscribe_restricted_success)));
          onResponseSuccessAction();
          refreshMissionList();
        } 
        // Runs after every response, successful or not, and also after onFailure.
        onResponseAction();
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        Log.e(LOG_TAG, Log.getStackTraceString(t));
        handler.post(new MakeToast(getActivity(), getString(R.string.act_mission_subscribe_failure)));
        // Hides the progress bar shown before the request.
        handlerListView.sendEmptyMessage(MSG_REFRESH_LIST_VIEW);
        onResponseAction();
      }
    });

  }

  /**
   * Called only after a successful subscription and does nothing; being private, it does not
   * override anything, unlike the public fragment's version, which opens a dialog.
   */
  private void onResponseSuccessAction() {
    
  }


}
