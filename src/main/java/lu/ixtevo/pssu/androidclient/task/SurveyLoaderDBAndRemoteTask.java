package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.dispng.surveyservice.dto.DTODocumentKey;
import lu.ixtevo.dispng.surveyservice.dto.DTODocumentStatus;
import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.common.SurveysCountSummary;
import lu.ixtevo.pssu.androidclient.database.SurveyBlankDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyData;
import lu.ixtevo.pssu.androidclient.middleware.MiddlewareServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.SurveyServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.tools.xml.javarosa.FormEntryControllerImproved;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loader that, when online, syncs the blank-survey metadata from the server into the local DB,
 * then reads the DB like its parent.
 */
public class SurveyLoaderDBAndRemoteTask extends SurveyLoaderDBTask {

	private static final String LOG_TAG = "SurveyLoaderDBRemoteTsk";

	final Context context;
	/**
	 * Created on the thread that builds the loader; toasts from the background load are posted
	 * through it.
	 */
	final Handler handler = new Handler();

	/**
	 * Set when the remote model list was fetched in the current load.
	 */
	private boolean remoteModelsLoaded;

	public SurveyLoaderDBAndRemoteTask(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public SurveysCountSummary loadInBackground() {
		// Clears sticky form, blank and data events left from an earlier form session before the
		// lists are reloaded.
		EventBus.getDefault().removeStickyEvent(FormEntryControllerImproved.class);
		EventBus.getDefault().removeStickyEvent(SurveyBlank.class);
		EventBus.getDefault().removeStickyEvent(SurveyData.class);

		String email = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
		String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
		SurveysCountSummary returnValue = new SurveysCountSummary(email, missionId);

		// no else because if connection fails get locale surveys
		if (ConnectionWatcherTool.isNetworkConnected(context)) {
			// load list of blank surveys from Remote
			remoteModelsLoaded = false;
			loadRemoteSurveysModelIntoSummary(returnValue);

			// store list into local database
			if (remoteModelsLoaded) {
				saveRemoteSurveysMetaIntoDB(returnValue.getBlankSurveyModels());
			}
		}

		// Runs whether or not the remote step worked, and after the sync, so the summary reflects
		// the updated local table.
		loadDBSurveysModelIntoSummary(returnValue, email, missionId);
		loadDBSurveysDataIntoSummary(returnValue, email, missionId);

		return returnValue;
	}

	/*---Load surveys models from Middleware---*/

	/**
	 * Save SurveyModels into local database To not modify/delete data from local database, we check for each received survey if
	 * it's already into the local database or not If it is, we compare the last modification date of the two SurveyModel: the
	 * remote one and the one from local database We keep the more recent one. After each update of the table, we clean up the
	 * content of the database for it to have the same content with what we have on the remote server
	 *
	 * @param blankSurveyModels
	 */
	private void saveRemoteSurveysMetaIntoDB(List<SurveyBlank> blankSurveyModels) {
		SurveyBlankDataSource surveyBlankDataSource = new SurveyBlankDataSource(getContext());

		// IDs of the SurveyModels received from the server
		List<Long> modelIDIntoLocalDB = new ArrayList<>();
		SurveyBlank surveyBlankIntoLocalDB;

		// check if any blank survey from server exists in local DB
		// to avoid override locale blank survey including downloaded XML form
		for (SurveyBlank blankSurveyModel : blankSurveyModels) {
			// Every received id is kept, even for unchanged rows, so the deletion pass below does
			// not remove them.
			modelIDIntoLocalDB.add(blankSurveyModel.getId());
			surveyBlankIntoLocalDB = surveyBlankDataSource.getSelectedSurveyById(blankSurveyModel.getId());

			if (surveyBlankIntoLocalDB == null) {
				// Model doesn't exist in the local DB, add it
				surveyBlankDataSource.createSurvey(blankSurveyModel);
			} else {
				// Model exists in the local DB, update it if the remote one is more recent
				if (surveyBlankIntoLocalDB.getChangeTime() < blankSurveyModel.getChangeTime()) {
					// Only a strictly newer remote change time overwrites the local row; equal or
					// older times leave it untouched.
					surveyBlankDataSource.updateSurvey(blankSurveyModel);
				}
			}
		}

		// Delete local BDD entries unpublished on remote server
		List<SurveyBlank> allBlankSurveyFromDB = surveyBlankDataSource.getAllSurveys();
		// Any local row whose id was not in the received list is deleted; an empty received list
		// removes every local blank survey.
		for (SurveyBlank oldLocalBlankSurvey : allBlankSurveyFromDB) {
			if (!modelIDIntoLocalDB.contains(oldLocalBlankSurvey.getId())) {
				Log.d(LOG_TAG,
					String.format("Delete non published survey %s %s", oldLocalBlankSurvey.getId(),
						oldLocalBlankSurvey.getName()));
				// The toast is shown only when the delete reports success.
				if (surveyBlankDataSource.deleteSurveyById(oldLocalBlankSurvey.getId())) {
					handler.post(new MakeToast(context, String.format(
						context.getString(R.string.act_surveys_local_model_deleted), oldLocalBlankSurvey.getName())));
				}
			}
		}
	}

	/**
	 * Load model surveys from Remote server
	 *
	 * @param returnValue
	 */
	private void loadRemoteSurveysModelIntoSummary(SurveysCountSummary returnValue) {

		// Without a login or a selected mission, the summary is left without remote models.
		if (!MiddlewareServicesLoginProvider.getInstance().isAuthenticated()) {
			handler.post(new MakeToast(context, context.getString(R.string.error_user_not_logged_in)));
			return;
		}

		String token = MiddlewareServicesLoginProvider.getInstance().getToken();
		String missionGlobalId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();

		// Null and empty mission ids are both rejected.
		if (missionGlobalId == null || missionGlobalId.length() <= 0) {
			handler.post(new MakeToast(context, context.getString(R.string.error_mission_not_selected)));
			return;
		}

		try {
			List<DTODocumentKey> blankSurveyModelsFromServer = null;
			Call<List<DTODocumentKey>> getModelsAssignedToMissionCall =
				SurveyServiceTools.buildSurveyServiceAPI(context).getModelsMetadataAssignedToMission(token, missionGlobalId);
			Response<List<DTODocumentKey>> blankSurveyModelsFromServerResponse;
			try {
				blankSurveyModelsFromServerResponse = getModelsAssignedToMissionCall.execute();
				// Only token errors are turned into exceptions here; any other failed response is
				// handled by the null body check below.
				MiddlewareServiceTools.generateTokenException(blankSurveyModelsFromServerResponse);
				blankSurveyModelsFromServer = blankSurveyModelsFromServerResponse.body();
			} catch (IOException e) {
				Log.e(LOG_TAG, "Exception in getModelsMetadataAssignedToMission " + Log.getStackTraceString(e));
				return;
			}
			if (blankSurveyModelsFromServer == null) {
				Log.w(LOG_TAG, "Error in getModelsMetadataAssignedToMission or no survey for mission " + missionGlobalId);
				return;
			}

			Log.d(LOG_TAG, String.format("%s surveys available for mission %s", blankSurveyModelsFromServer.size(),
				missionGlobalId));

			// filter only PUBLISHED
			List<DTODocumentKey> blankSurveyModels = new ArrayList<>();
			for (DTODocumentKey blankSurveyModel : blankSurveyModelsFromServer) {
				// Keeps only models that are PUBLISHED and not templates.
				if (DTODocumentStatus.PUBLISHED == blankSurveyModel.getStatus() && !blankSurveyModel.isTemplate()) {
					// Model with status != PUBLISHED => don't display it !
					blankSurveyModels.add(blankSurveyModel);
				}
			}

			Log.d(LOG_TAG, String.format("%s surveys published for mission %s", blankSurveyModels.size(),
				missionGlobalId));
			returnValue.setBlankSurveyModelsFromDTO(blankSurveyModels);
			remoteModelsLoaded = true;
		} catch (InvalidTokenException e) {
			Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
			// Logs in again; this load is not retried and continues with local data only.
			LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(getContext(), true);
		} catch (InsufficientCredentialsException e) {
			Log.e(LOG_TAG, String.format("InsufficientCredentialsException user %s profile should be changed",
				MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
			new Notifications(getContext()).setStatusBarNotificationInvalidCredentials();
		}
	}

}
