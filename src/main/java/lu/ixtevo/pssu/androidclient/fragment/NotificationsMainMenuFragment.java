/*
 * Displays the notifications of the current user's mission in a list and keeps the list current by
 * polling the notification service. populateNotificationsList sends one asynchronous request. Its
 * callback sorts the answer newest first and reduces each entry to an id, status and
 * acknowledgment signature. It rebuilds the adapter only when those signatures differ from the
 * ones last shown or forceRefresh is set, then normally calls delayedPopulateNotificationsList,
 * which starts the next request five seconds later through handler. The loop ends when no user is
 * logged in, when onDestroy has set stopRefresh, or when an answer arrives after the fragment was
 * detached, and polling is then cleared.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.middleware.NotificationServiceTools;
import lu.ixtevo.pssu.androidclient.task.NotificationsTask;
import lu.ixtevo.pssu.androidclient.view.MobileNotificationAcknowledgmentDTO;
import lu.ixtevo.pssu.androidclient.view.NotificationsAdapter;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationsMainMenuFragment extends BaseFragment {

  private static final String LOG_TAG = "NotificationsMainMenuFr";
  private ListView mListView;
  /**
   * Set by onDestroy; the next populateNotificationsList run sees it, clears polling and ends the
   * loop without sending a request.
   */
  private boolean stopRefresh = false;
  /** True while a polling loop runs, so that a view created again starts no second one. */
  private boolean polling = false;
  /**
   * Signatures of the list last given to the adapter, in display order, each built as
   * id_status_ack; each new answer is compared with them so that unchanged answers are not
   * redrawn.
   */
  private List<String> listNotificationListed = new ArrayList<String>();
  /**
   * Set after a failed request, parse or display so that the change check below redraws even when
   * the signatures match; the delayed runnable clears it right after it starts a new request.
   */
  private boolean forceRefresh = false;
  /**
   * Shown when the view is created and hidden once a request has been handled either way; the same
   * bar is also handed to the adapter.
   */
  private ProgressBar mProgress;

  /**
   * Returns a new instance of this fragment.
   * 
   * @return the new fragment
   */
  public static NotificationsMainMenuFragment newInstance() {
    // The bundle is empty; the code shown here reads no arguments.
    NotificationsMainMenuFragment fragment = new NotificationsMainMenuFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.i(LOG_TAG, "onCreateView");

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View rootView = inflater.inflate(R.layout.fragment_notifications_main_menu, container, false);
    mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);
    mProgress.setVisibility(View.VISIBLE);
    mListView = (ListView) rootView.findViewById(R.id.notificationListView);
    // Starts the polling loop unless one runs already. Every path that reaches
    // delayedPopulateNotificationsList schedules exactly one next run.
    if (!polling) {
      populateNotificationsList();
    }
    return rootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Log.i(LOG_TAG, "onCreate");
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    Log.i(LOG_TAG, "onResume");
    super.onResume();
  }

  @Override
  public void onDestroy() {
    Log.i(LOG_TAG, "onDestroy");
    // This only flags the loop; a request already in flight still completes, and its callback
    // relies on isAdded instead.
    stopRefresh = true;
    super.onDestroy();
  }

  /**
   * synchronized covers only building and enqueueing the request; the callback runs later, outside
   * the lock.
   */
  private synchronized void populateNotificationsList() {
    try {
      String currentUser = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
      // polling becomes true only while the fragment has not been destroyed and a user is logged
      // in; otherwise the method returns here and no further run is scheduled.
      polling = !stopRefresh && currentUser != null;
      if (!polling) {
        Log.i(LOG_TAG, "populateNotificationsList - No user connected");
        return;
      }
      String token = MiddlewareServicesLoginProvider.getInstance().getToken();
      String currentMissionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
      // The request is scoped to the session token and the current mission id, both taken from the
      // login provider.
      Call<List<MobileNotificationAcknowledgmentDTO>> notifications =
          NotificationServiceTools.buildServiceAPI(getActivity()).getNotificationsByMissionId(token, currentMissionId);
      Log.d(LOG_TAG, String.format("(before enqueue) notification api call url => %s", notifications.request().url().toString()));
      // enqueue returns at once; the result arrives in one of the two callbacks below, and each of
      // them decides whether to schedule the next run.
      notifications.enqueue(new retrofit2.Callback<List<MobileNotificationAcknowledgmentDTO>>() {
        @Override
        public void onResponse(Call<List<MobileNotificationAcknowledgmentDTO>> call, Response<List<MobileNotificationAcknowledgmentDTO>> response) {
          // A fragment no longer attached has no resources for its messages: the loop ends.
          if (!isAdded()) {
            polling = false;
            return;
          }
          if (response.isSuccessful()) {
            try {
              // The user is checked again because the session may have ended while the request was
              // in flight; in that case the loop stops without redrawing or rescheduling.
              String currentUser = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
              if (currentUser == null) {
                Log.i(LOG_TAG, "populateNotificationsList - No user connected");
                polling = false;
                return;
              }
              // A null body and an empty list both end up as an empty list, so the loop below
              // always has a list to iterate, and an empty answer still replaces a list shown
              // before.
              List<MobileNotificationAcknowledgmentDTO> notificationsList = response.body();
              if (notificationsList != null && notificationsList.size() > 0) {
                // Most recent notifications first
                Collections.sort(notificationsList, new Comparator<MobileNotificationAcknowledgmentDTO>() {

                  public int compare(MobileNotificationAcknowledgmentDTO notification1, MobileNotificationAcknowledgmentDTO notification2) {
                    // The result comes from comparisons, not from a difference of the two longs,
                    // so it fits an int without overflow; for example start1 = 1000 and start2 =
                    // 2000 return 1, which sorts the later notification first. An entry without a
                    // start date throws here and lands in the outer catch.
                    long start1 = notification1.getNotification().getStartDateTime().getTime();
                    long start2 = notification2.getNotification().getStartDateTime().getTime();
                    if (start1 < start2)
                      return 1;
                    else if (start1 > start2)
                      return -1;
                    else
                      return 0;
                  }
                });
              } else {
                notificationsList = new ArrayList<MobileNotificationAcknowledgmentDTO>();
              }
              // One signature per notification, so a change in status or acknowledgment, not only
              // in the set of ids, counts as a change.
              List<String> listNotificationCache = new ArrayList<String>();
              Iterator<MobileNotificationAcknowledgmentDTO> it = notificationsList.iterator();
              String result;
              while (it.hasNext()) {
                MobileNotificationAcknowledgmentDTO element = it.next();
                // Entries without a notification get no signature, but they stay in
                // notificationsList and still reach the adapter.
                if (element.getNotification() != null) {
                  String notificationStatus = "";
                  String ackStatus = "noAck";
                  if (element.getNotification().getStatus() != null) {
                    notificationStatus = element.getNotification().getStatus().name();
                  }
                  if (element.getAcknowledgment() != null && element.getAcknowledgment().getStatus() != null) {
                    ackStatus = element.getAcknowledgment().getStatus().name();
                  }
                  // Example: id 42 with no status and no acknowledgment gives "42__noAck".
                  result = element.getNotification().getId() + "_" + notificationStatus + "_" + ackStatus;
                  listNotificationCache.add(result);
                }
              }
              // Only refresh the list when its content changed or a refresh is forced
              if (!Arrays.equals(listNotificationListed.toArray(), listNotificationCache.toArray()) || forceRefresh) {
                try {
                  NotificationsAdapter adapter = new NotificationsAdapter(getActivity(), notificationsList, mProgress);
                  mListView.setAdapter(adapter);
                  // Besides the list view, the same sorted list is passed to NotificationsTask for
                  // the notification tab.
                  NotificationsTask.showNotificationInNotificationTab(getActivity(), notificationsList, 1, true);
                  // Stored only after both display steps succeed, so after a failure the old
                  // signatures remain and the next answer is compared against them again.
                  listNotificationListed = listNotificationCache;
                } catch (Exception e) {
                  forceRefresh = true;
                  Log.e(LOG_TAG, String.format("Failed showing notification in notification tab with error => %s!", e.getMessage()));
                }
              }
            } catch (Exception e) {
              // Any exception from the user check, the sorting or the signature building forces
              // the next redraw and shows the unreachable message; scheduling still continues
              // below.
              forceRefresh = true;
              Log.e(LOG_TAG, String.format("Failed to retrieve JSON notification list with error => %s!", e.getMessage()));
              Toast.makeText(getActivity(), getString(R.string.error_notification_service_unreachable), Toast.LENGTH_SHORT).show();
            }
          } else {
            // On an HTTP error status nothing is redrawn, the next answer is forced to redraw, and
            // polling goes on.
            forceRefresh = true;
            Log.d(LOG_TAG, String.format("Unsuccessful REST call: status code => %d with message => <%s> from url => '%s'",
                response.code(), response.message(), call.request().url().url().toString()));
            Toast.makeText(getActivity(), getString(R.string.error_notification_service_unreachable), Toast.LENGTH_SHORT).show();
          }
          // Reached by every handled response, so the progress bar disappears after the first one.
          mProgress.setVisibility(View.INVISIBLE);
          delayedPopulateNotificationsList();
        }

        @Override
        public void onFailure(Call<List<MobileNotificationAcknowledgmentDTO>> call, Throwable t) {
          // Same detach check as in onResponse, because getString and getActivity cannot be used
          // once the fragment is no longer added.
          if (!isAdded()) {
            polling = false;
            return;
          }
          Log.e(LOG_TAG, String.format("service failed at URL => %s with message => %s", call.request().url().url().toString(), t.getMessage()));
          Toast.makeText(getActivity(), getString(R.string.error_notification_service_unreachable), Toast.LENGTH_SHORT).show();
          mProgress.setVisibility(View.INVISIBLE);
          forceRefresh = true;
          delayedPopulateNotificationsList();
        }
      });
      Log.i(LOG_TAG, "After enqueue");
    } catch (Exception e) {
      // Failures while building or enqueueing the request are logged and retried after the usual
      // delay.
      Log.e(LOG_TAG, String.format("Failed in populateNotificationsList with error => %s!", e.getMessage()));
      mProgress.setVisibility(View.INVISIBLE);
      delayedPopulateNotificationsList();
    }
  }

  /**
   * Schedules one populateNotificationsList run 5000 ms later on handler; when handler is null
   * nothing is scheduled and the loop stops without a log entry.
   */
  private void delayedPopulateNotificationsList() {
    try {
      if (handler != null) {
        handler.postDelayed(new Runnable() {

          public void run() {
            // handler is read again when the run fires, so a handler cleared in the meantime
            // cancels this run.
            if (handler != null) {
              populateNotificationsList();
              // Cleared as soon as the new request has been enqueued; enqueue does not wait for
              // its answer.
              forceRefresh = false;
            }
          }
        }, 5000);
      }
    } catch (Exception e) {
      forceRefresh = true;
      Log.e(LOG_TAG, String.format("Failed in delayedPopulateNotificationsList with error => %s!", e.getMessage()));
    }
  }
}
