/*
 * Downloads the full form of one blank survey on a background thread and stores it in the local
 * database. doInBackground takes the current token from the login provider singleton and hands it
 * to downloadSurveyStructure. That method fetches the model by the survey's id, copies its
 * identity flag and XML structure onto the given SurveyBlank, and saves it. The boolean it returns
 * only picks the message of the final Progress, which onPostExecute passes to the listener on the
 * UI thread.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import lu.ixtevo.dispng.surveyservice.dto.DTOFormModel;
import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.database.SurveyBlankDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;
import lu.ixtevo.pssu.androidclient.middleware.MiddlewareServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.SurveyServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.exception.ResourceNotFoundException;

import retrofit2.Call;
import retrofit2.Response;

public class SurveyDownloadTask extends
		AsyncTask<Void, Progress, Progress> {

	private static final String LOG_TAG = "SurveyDownloadTask";

	final Context context;
	private final IProgress progressListener;

	/**
	 * This object is modified in place, so the caller's instance carries the new flag, XML and
	 * downloaded mark even when the later database write fails.
	 */
	final SurveyBlank surveyToDownload;

	public SurveyDownloadTask(Context context, IProgress listener, SurveyBlank surveyToDownload) {
		this.context = context;
		this.progressListener = listener;
		this.surveyToDownload = surveyToDownload;
	}

	protected Progress doInBackground(Void... params) {
		String token = MiddlewareServicesLoginProvider.getInstance().getToken();
		SurveyBlankDataSource surveyBlankDataSource = new SurveyBlankDataSource(context);
		// Both outcomes report 100 and true; only the string resource tells the listener whether
		// the form was stored.
		if (downloadSurveyStructure(token, surveyBlankDataSource, surveyToDownload)) {
			return new Progress(context.getString(R.string.task_survey_download_success), 100, true);
		} else {
			return new Progress(context.getString(R.string.task_survey_download_failure), 100, true);
		}
	}

	@Override
	protected void onPostExecute(Progress progress) {
		// The listener may belong to a screen that is gone when the task ends; any exception it
		// throws is logged and dropped so the task still finishes.
		try {
			if (progressListener != null) {
				progressListener.onProgressUpdate(progress);
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s",
				Log.getStackTraceString(e)));
		}
		super.onPostExecute(progress);
	}


	/**
	 * Download survey structure from servers
	 *
	 * @param token
	 * @param dataSource
	 * @param surveyBlank
	 * @return true if there is no errors
	 */
	private boolean downloadSurveyStructure(String token, SurveyBlankDataSource dataSource, SurveyBlank surveyBlank) {
		// Stays false on every early return and becomes true only after the database update
		// succeeded.
		boolean result = false;

		try {
			Call<DTOFormModel> getModelCall =
				SurveyServiceTools.buildSurveyServiceAPI(context).getModelById(token, Long.toString(surveyBlank.getId()));
			Response<DTOFormModel> surveyStructureResponse;
			try {
				surveyStructureResponse = getModelCall.execute();
				// Runs before body() is read, so the response is checked first; the token,
				// credential and not-found cases handled at the end of the method come from this
				// try block.
				MiddlewareServiceTools.generateExceptions(surveyStructureResponse);
			} catch (IOException e) {
				Log.e(LOG_TAG, String.format("Error during form survey %s download, not downloaded", surveyBlank.getId())
								+ Log.getStackTraceString(e));
				return result;
			}
			DTOFormModel surveyStructure = surveyStructureResponse.body();
			if (surveyStructure == null) {
				Log.e(LOG_TAG, String.format("Error during form survey %s download, not downloaded", surveyBlank.getId()));
				return result;
			}
			// The flag is copied before the structure is checked, so on a null structure the
			// object keeps the new flag but nothing reaches the database.
			surveyBlank.setIsIdentityAndLocationRequired(surveyStructure.isRequestIdentityAndLocation());
			Log.d(LOG_TAG, String.format("Survey %s requestIdentity=%s", surveyBlank.getId(), surveyBlank.isIdentityAndLocationRequired()));
			String structure = surveyStructure.getStructure();
			if (structure == null) {
				Log.e(LOG_TAG, String.format("Error during form survey structure %s download, not downloaded",
						surveyBlank.getId()));
				return result;
			}
			surveyBlank.setXmlForm(structure);
			// The XML and the downloaded mark are set together so that one updateSurvey call
			// stores both.
			surveyBlank.setIsDownloaded(true);
			long update = dataSource.updateSurvey(surveyBlank);
			// A negative value from updateSurvey is treated as a failed write.
			if (update < 0) {
				Log.w(LOG_TAG, String.format("Error, %s/%s form survey not updated in local DB",
					surveyBlank.getId(), surveyBlank.getName()));
				return result;
			}
			result = true;
			return result;
		} catch (InvalidTokenException e) {
			Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
			// A re-login runs with the last user, but this download is not retried and still
			// reports failure.
			LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(context, true);
			return result;
		} catch (InsufficientCredentialsException e) {
			Log.e(LOG_TAG, String.format("InsufficientCredentialsException user %s profile should be changed",
				MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
			new Notifications(context).setStatusBarNotificationInvalidCredentials();
			return result;
		} catch (ResourceNotFoundException e) {
			Log.e(LOG_TAG, String.format("ResourceNotFound %s on server ", surveyBlank.getId())
				+ Log.getStackTraceString(e));
			return result;
		}
	}

}
