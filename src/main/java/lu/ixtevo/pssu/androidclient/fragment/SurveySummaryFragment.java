/*
 * Shows the summary of one survey: its title, server statistics and the list of its questions, and
 * opens the question screen for a tapped question. The survey comes from the sticky SurveyBlank on
 * the EventBus. The form controller is taken from the bus if one is there; otherwise a loader
 * builds it, and the result is posted back as sticky so later resumes reuse it. Each resume
 * requests a single GPS fix. For surveys that need identity and location, that fix must arrive
 * before any question can be opened, and onPause cancels pending requests.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.Manifest;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import lu.ixtevo.dispng.surveyservice.dto.DTOFormStats;
import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.SurveyQuestionActivity;
import lu.ixtevo.pssu.androidclient.activity.SurveysCompletedActivity;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;
import lu.ixtevo.pssu.androidclient.middleware.SurveyServiceTools;
import lu.ixtevo.pssu.androidclient.task.SurveyBlankSummaryLoaderTask;
import lu.ixtevo.pssu.androidclient.view.SurveyQuestionsListAdapter;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.tools.xml.javarosa.FormEntryControllerImproved;

import org.javarosa.form.api.FormEntryCaption;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveySummaryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<FormEntryControllerImproved> {
    private static final String LOG_TAG = "SurveySummaryFragment";
    private final static int LOADER_SURVEY_BLANK = 0;

    private ProgressBar mProgress;
    private ListView mQuestionListView;
    private TextView mSurveyTitle;
    private View mSurveyCompletedText;
    private TextView mSurveyCreationDate;
    private TextView mSurveyModificationDate;
    private TextView mSurveyResponseCount;
    /**
     * Read once in onCreateView from the sticky bus event; the click handler, the loader and
     * updateView all depend on it.
     */
    private SurveyBlank mSurveyBlank;
    private SurveyQuestionsListAdapter arrayAdapter;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateView checks it before changing its
     * visibility.
     */
    private MenuItem sendMenuItem;
    private View metadataRequiredText;
    private View progressBarLoc;
    private View requestingLocationText;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");

        final View view = inflater.inflate(R.layout.fragment_survey_summary, container, false);

        mQuestionListView = (ListView) view.findViewById(R.id.listSurveys);
        mQuestionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSurveyTitle = (TextView) view.findViewById(R.id.surveyTitle);
        mSurveyCreationDate = (TextView) view.findViewById(R.id.actSurveyCreationDateText);
        mSurveyModificationDate = (TextView) view.findViewById(R.id.actSurveyModificationDateText);
        mSurveyResponseCount = (TextView) view.findViewById(R.id.actSurveyResponseCountText);

        mSurveyCompletedText = view.findViewById(R.id.actSurveyCompletedText);
        mSurveyCompletedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(getActivity(), SurveysCompletedActivity.class);
                // REORDER_TO_FRONT brings an already running SurveysCompletedActivity forward
                // instead of stacking a second instance.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().startActivity(intent);
            }
        });

        // SurveysBlankFragment posts this when a downloaded survey is opened; it is read directly
        // a few lines below, so it must be present when this view is created.
        mSurveyBlank = EventBus.getDefault().getStickyEvent(SurveyBlank.class);

        metadataRequiredText = view.findViewById(R.id.actSurveyMetadataRequiredText);
        progressBarLoc = view.findViewById(R.id.progressBarLoc);
        requestingLocationText = view.findViewById(R.id.requestingLocationText);

        // Only surveys that need identity and location run the GPS status check.
        if (mSurveyBlank.isIdentityAndLocationRequired()) {
            checkGPSStatus();
        }

        // The adapter starts empty; updateView fills it from the controller's caption hierarchy.
        arrayAdapter = new SurveyQuestionsListAdapter(getActivity(),
                R.layout.layout_survey_question_list_item, new ArrayList<FormEntryCaption>());
        mQuestionListView.setAdapter(arrayAdapter);
        mQuestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // For a survey needing location, no question opens until the listener has stored a
                // fix; the tap instead shows a toast and asks for a new single update, and the
                // user has to tap again.
                if (mSurveyBlank.isIdentityAndLocationRequired() && upToDateLocation == null) {
                    Toast.makeText(
                            getActivity(), getString(R.string.toast_no_location_available_please_wait),
                            Toast.LENGTH_SHORT
                    ).show();
                    requestLocation();
                    return;
                } else {
                    // Any stored fix is posted as sticky, even for surveys that don't require
                    // location.
                    if (upToDateLocation != null) {
                        Log.i(LOG_TAG, "up to date location: " + upToDateLocation);
                        EventBus.getDefault().postSticky(upToDateLocation);
                    }
                }
                final FormEntryCaption selected = arrayAdapter.getItem(position);

                // Only the caption's form index is passed on, as a sticky event, before the
                // question screen starts.
                EventBus.getDefault().postSticky(selected.getIndex());

                Intent questionActivityIntent = new Intent(getActivity(), SurveyQuestionActivity.class);
                // NO_HISTORY keeps the question screen out of the back stack once the user leaves
                // it.
                questionActivityIntent.setFlags(questionActivityIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                getActivity().startActivity(questionActivityIntent);
            }
        });

        mProgress = (ProgressBar) view.findViewById(R.id.progressBar);
        mProgress.setVisibility(View.INVISIBLE);

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        Log.i(LOG_TAG, "onResume");
        super.onResume();
        // A fix is requested on every resume, whether or not the survey requires location.
        requestLocation();

        // SurveysBlankFragment removes this sticky controller whenever it opens a survey, so a
        // controller found here belongs to the current survey and is shown without reloading.
        final FormEntryControllerImproved formEntryController = EventBus.getDefault().getStickyEvent(FormEntryControllerImproved.class);
        if (formEntryController != null) {
            updateView(formEntryController);
        } else {
            if (mSurveyBlank != null) {
                // initLoader reuses an existing loader with this id, and forceLoad makes it load
                // again either way; the result arrives in onLoadFinished.
                getLoaderManager().initLoader(LOADER_SURVEY_BLANK, null, this).forceLoad();
            } else {
                Log.e(LOG_TAG, "Null blank survey, cannot load summary");
            }
        }
    }

    /**
     * Nothing happens without the fine location permission, and the location indicators then
     * stay hidden. A null looper makes the callback arrive on the calling thread's looper.
     */
    protected void requestLocation() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
            progressBarLoc.setVisibility(View.VISIBLE);
            requestingLocationText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        Log.i(LOG_TAG, "onPause");
        super.onPause();
        // Remove automatic GPS location update
        locationManager.removeUpdates(this);
        // Cancels a pending single update so the listener cannot fire while the fragment is
        // paused; requestLocation renews it on the next resume.
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public Loader<FormEntryControllerImproved> onCreateLoader(final int id, final Bundle args) {
        Log.i(LOG_TAG, "onCreateLoader");
        // The loader builds the form controller for the current blank survey.
        return new SurveyBlankSummaryLoaderTask(getActivity(), mSurveyBlank);
    }

    @Override
    public void onLoadFinished(final Loader<FormEntryControllerImproved> loader, final FormEntryControllerImproved data) {
        Log.i(LOG_TAG, "onLoadFinished");
        // Posting the controller as sticky lets the next onResume skip the loader.
        EventBus.getDefault().postSticky(data);
        updateView(data);
    }

    /**
     * Fills the screen from a loaded controller. The form stats arrive later through an
     * asynchronous call. Any NullPointerException ends the update at that point, and the later
     * visibility changes are skipped.
     */
    private void updateView(FormEntryControllerImproved controller) {
        try {
            mSurveyTitle.setText(controller.getModel().getFormTitle());

            // The request sends the login provider's token and the survey id as a string; its
            // callbacks change only the creation, modification and count views.
            SurveyServiceTools.buildSurveyServiceAPI(getActivity()).getFormStats(MiddlewareServicesLoginProvider.getInstance().getToken(), mSurveyBlank.getId().toString()).enqueue(new Callback<DTOFormStats>() {

                @Override
                public void onResponse(Call<DTOFormStats> call, Response<DTOFormStats> response) {
                    try {
                        if (response.isSuccessful()) {
                            DTOFormStats stats = response.body();
                            if (stats != null) {
                                Log.i(LOG_TAG, "Success --> Stats results: " + stats);
                                // Each line is its label and its value joined by one space, with
                                // both dates in the default locale's short date and short time
                                // format.
                                mSurveyCreationDate.setText(String.format("%s %s", getString(R.string.act_surveys_summary_creation_date), DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(stats.getDocumentCreationDate())));
                                mSurveyModificationDate.setText(String.format("%s %s", getString(R.string.act_surveys_summary_modification_date), DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(stats.getDocumentLastModificationDate())));
                                mSurveyResponseCount.setText(String.format("%s %s", getString(R.string.act_surveys_summary_response_count), stats.getDocumentCount()));
                            }
                        } else {
                            // A non-2xx answer shows the unreachable text in the creation field
                            // and blanks the other two; a successful answer with no body leaves
                            // all three unchanged.
                            mSurveyCreationDate.setText(getString(R.string.act_survey_server_unreachable));
                            mSurveyModificationDate.setText("");
                            mSurveyResponseCount.setText("");
                            Log.e(LOG_TAG, "Service does not exist");
                        }
                    } catch (IllegalStateException e) {
                        // getString throws IllegalStateException once the fragment has left its
                        // activity, which can happen before the response comes back.
                        Log.e(LOG_TAG, "Fragment probably not linked to activity anymore: " + Log.getStackTraceString(e));
                    }
                }

                @Override
                public void onFailure(Call<DTOFormStats> call, Throwable t) {
                    Log.e(LOG_TAG, "Failure --> caused by " + t.getMessage());
                    // A transport failure gets the same display as a non-2xx answer.
                    try {
                        mSurveyCreationDate.setText(getString(R.string.act_survey_server_unreachable));
                        mSurveyModificationDate.setText("");
                        mSurveyResponseCount.setText("");
                    } catch (IllegalStateException e) {
                        Log.e(LOG_TAG, "Fragment probably not linked to activity anymore: " + Log.getStackTraceString(e));
                    }
                }
            });
            arrayAdapter.clear();
            // The caption hierarchy is read after the controller steps to its first event, then
            // sortByIndex orders it before it replaces the old list.
            controller.stepToFirstEvent();
            arrayAdapter.addAll(SurveyQuestionsListAdapter.sortByIndex(Arrays.asList(controller.getModel().getCaptionHierarchy())));

            arrayAdapter.notifyDataSetChanged();
            mQuestionListView.invalidate();

            // A completed survey shows both the completed banner and the send action. If the menu
            // doesn't exist yet, the send action stays hidden, as onCreateOptionsMenu creates it,
            // until updateView runs again.
            if (controller.isCompleted()) {
                mSurveyCompletedText.setVisibility(View.VISIBLE);
                if (sendMenuItem != null) {
                    sendMenuItem.setVisible(true);
                }
            } else {
                mSurveyCompletedText.setVisibility(View.GONE);
                if (sendMenuItem != null) {
                    sendMenuItem.setVisible(false);
                }
            }

            if (mSurveyBlank.isIdentityAndLocationRequired()) {
                Log.i(LOG_TAG, "location required");
                metadataRequiredText.setVisibility(View.VISIBLE);
            } else {
                Log.i(LOG_TAG, "location not required");
                metadataRequiredText.setVisibility(View.GONE);
            }
            // Reached only when nothing above threw, so a failed update leaves the progress bar as
            // it was.
            mProgress.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            Log.w(LOG_TAG, "Exception in updateView: " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onLoaderReset(final Loader<FormEntryControllerImproved> loader) {
        Log.i(LOG_TAG, "onLoaderReset");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Log.i(LOG_TAG, "onCreateOptionsMenu");
        inflater.inflate(R.menu.menu_send, menu);
        sendMenuItem = menu.findItem(R.id.menuSend);
        // Starts hidden; updateView shows it only for a completed survey.
        sendMenuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int selectedItemId = item.getItemId();
        Log.i(LOG_TAG, "onOptionsItemSelected called, selected item is" + selectedItemId);
        // Leads to the same screen as tapping the completed banner.
        if (selectedItemId == R.id.menuSend) {
            final Intent intent = new Intent(getActivity(), SurveysCompletedActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            // The first fix ends the request; it is kept in upToDateLocation, and the request
            // indicators are hidden.
            locationManager.removeUpdates(this);
            upToDateLocation = location;
            requestingLocationText.setVisibility(View.GONE);
            progressBarLoc.setVisibility(View.GONE);
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }

        @Override
        public void onProviderEnabled(final String provider) {
        }

        @Override
        public void onProviderDisabled(final String provider) {
        }
    };
    /**
     * Null until the first fix arrives and never cleared, so a fix from an earlier resume still
     * lets questions open.
     */
    private Location upToDateLocation;
}
