package lu.ixtevo.pssu.androidclient.fragment;

import android.util.Log;

import lu.ixtevo.pssu.androidclient.dialog.Dialogs;

/**
 * Public missions page of the setup wizard: as MissionSubscribePublicFragment, but declining to
 * select the subscribed mission goes on with the setup at mission selection.
 */
public class SetupMissionSubscribePublicFragment extends MissionSubscribePublicFragment {

  private static final String LOG_TAG = "SetupMissionSubscrPubl";

  @Override
  protected void onResponseSuccessAction(final String missionUniqueId) {
    Log.d(LOG_TAG, "onResponseSuccessAction");
    Dialogs.createDialogChooseMissionSubscribe(getActivity(), missionUniqueId, true).show();
  }
}
