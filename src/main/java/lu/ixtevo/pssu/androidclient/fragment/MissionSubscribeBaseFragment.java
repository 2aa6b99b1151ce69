/*
 * Base class for fragments that list missions from the directory service and subscribe the user to
 * the one checked in a single-choice list. Each subclass's onCreateView must call initView, which
 * binds the views, starts with an empty adapter and creates the handler. Every onResume calls the
 * subclass's refreshMissionList, whose response goes to showMissionListOnResponse. That method
 * replaces the adapter content and sends MSG_REFRESH_LIST_VIEW, and MyHandler then notifies the
 * adapter and hides the progress bar. The subscribe menu item calls subscribeToSelectedMission
 * only when an item is checked.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.MiddlewareServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.view.DtoMissionArrayAdapter;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.ds.dto.DTOMission;

import org.apache.commons.collections.CollectionUtils;

import retrofit2.Response;

public abstract class MissionSubscribeBaseFragment extends BaseFragment {

  private static final String LOG_TAG = "MissionSubscribeBase";
  /**
   * Message code that MyHandler turns into a call to refreshListView; subclasses send it too.
   */
  protected static final int MSG_REFRESH_LIST_VIEW = 10;

  protected ProgressBar mProgress;
  protected DtoMissionArrayAdapter arrayAdapter;
  protected TextView listEmptyTextView;
  protected ListView listView;
  protected Handler handlerListView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_mission_subscribe_restricted, container, false);
    initView(root);

    return root;
  }

  /**
   * The layout passed in must contain the listEmptyText, listView and progressBar views; the
   * handler is created here, on the thread running onCreateView, so its messages are handled on
   * that thread.
   */
  public void initView(View root) {

    listEmptyTextView = (TextView) root.findViewById(R.id.listEmptyText);
    listEmptyTextView.setText(R.string.act_mission_subscribe_public_list_empty);

    listView = (ListView) root.findViewById(R.id.listView);
    arrayAdapter =
        new DtoMissionArrayAdapter(getActivity(), R.layout.layout_mission_list_item,
            new ArrayList<DTOMission>());
    listView.setAdapter(arrayAdapter);
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    mProgress = (ProgressBar) root.findViewById(R.id.progressBar);
    handlerListView = new MyHandler(this);

    setHasOptionsMenu(true);

  }

  @Override
  public void onResume() {
    super.onResume();

    refreshMissionList();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_subscribe, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menuSubscribe) {
      // With no checked item, a MakeToast with the select-one message is posted instead; the menu
      // item counts as handled either way.
      if (listView.getCheckedItemCount() <= 0) {
        handler.post(new MakeToast(getActivity(),
            getString(R.string.act_mission_subscribe_select_one)));
      } else {
        subscribeToSelectedMission();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  protected void showMissionListOnResponse(Response<List<DTOMission>> response) {
    try {
      // When this throws, the adapter keeps its previous rows.
      MiddlewareServiceTools.generateTokenException(response);

      List<DTOMission> body = response.body();
      arrayAdapter.clear();
      // A null or empty body leaves the adapter cleared, so the list shows as empty.
      if (CollectionUtils.isNotEmpty(body)) {
        arrayAdapter.addAll(body);
      }
      handlerListView.sendEmptyMessage(MSG_REFRESH_LIST_VIEW);

    } catch (InvalidTokenException e) {
      Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
      // Starts a new login with the last user so that a fresh token is obtained; the list is not
      // refreshed on this path.
      LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(getActivity(), true);
    } catch (InsufficientCredentialsException e) {
      // show warning with instruction to change the profile
      Log.e(
          LOG_TAG,
          String.format("InsufficientCredentialsException user %s profile should be changed",
              MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
      new Notifications(getActivity()).setStatusBarNotificationInvalidCredentials();
    }

  }

  /**
   * fill the list with the actual missions
   */
  protected abstract void refreshMissionList();

  protected abstract void subscribeToSelectedMission();

  protected void refreshListView() {
    arrayAdapter.notifyDataSetChanged();
    listView.invalidate();
    mProgress.setVisibility(View.INVISIBLE);
  }

  /**
   * Empty hook for subclasses to override; their subscription paths call it once a request has
   * ended or been skipped.
   */
  protected void onResponseAction(){
    
  }
  
  /**
   * Static and holding only a weak reference, so queued messages do not keep a destroyed fragment
   * in memory.
   */
  static protected final class MyHandler extends Handler {

    WeakReference<MissionSubscribeBaseFragment> mWeakFragment;

    protected MyHandler(MissionSubscribeBaseFragment cb) {
      mWeakFragment = new WeakReference<MissionSubscribeBaseFragment>(cb);
    }

    @Override
    public void handleMessage(Message msg) {
      try {
        MissionSubscribeBaseFragment missionFragment = mWeakFragment.get();

        // Skips the refresh once the fragment is detached.
        if (msg.what == MSG_REFRESH_LIST_VIEW && !missionFragment.isDetached()) {
          missionFragment.refreshListView();
          if (missionFragment.getView() != null) {
            missionFragment.getView().invalidate();
          }
        }

      } catch (Exception ex) {
        Log.w(LOG_TAG, "Exception in handleMessage: " + Log.getStackTraceString(ex));
      }
      super.handleMessage(msg);
    }
  }
}
