/*
 * Uploads a batch of locally completed surveys to the survey service on a low-priority background
 * thread. Each SurveyData is checked against its model on the server, wrapped into a DTOFilledForm
 * built from that model, uploaded, and deleted locally once the upload succeeds. Token or
 * credential failures mark the batch failed but let later entries continue. A lost connection,
 * missing model, not-found, SSL or I/O error stops the whole batch. After a full pass, the
 * remaining queue count is broadcast locally, and a toast plus the final Progress report the
 * outcome.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLException;

import lu.ixtevo.dispng.surveyservice.dto.DTOFilledForm;
import lu.ixtevo.dispng.surveyservice.dto.DTOFormModel;
import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.database.SurveyDataDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyData;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.SurveyServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.exception.ResourceNotFoundException;

import retrofit2.Call;
import retrofit2.Response;

public class SurveysUploadTask extends
		AsyncTask<Void, Progress, Progress> {

	private static final String LOG_TAG = "SurveysUploadTask";

	private final Context context;
	/**
	 * Toasts are posted through this handler because doInBackground runs on a worker thread.
	 */
	private final Handler handler;
	private final IProgress progressListener;
	private final List<SurveyData> surveyDatas;

	public SurveysUploadTask(Context context, Handler handler, IProgress listener, List<SurveyData> surveyDatas) {
		this.context = context;
		this.handler = handler;
		this.progressListener = listener;
		this.surveyDatas = surveyDatas;
	}

	protected Progress doInBackground(Void... params) {
		// Starts true and is ANDed with each upload result. One failed entry makes the whole batch
		// report failure, while deletions already done stay done.
		boolean returnValue = true;
		ServiceTools.setThreadToLowestPriority();

		SurveyDataDataSource surveyDataDataSource = new SurveyDataDataSource(context);
		String token = MiddlewareServicesLoginProvider.getInstance().getToken();

		for (SurveyData surveyData : surveyDatas) {
			try {
				// Read again for each entry because an InvalidTokenException below triggers a
				// re-login, which can replace the token before the next upload.
				token = MiddlewareServicesLoginProvider.getInstance().getToken();
				// check connection
				if (Connectivity.isConnected(context) == false) {
					handler.post(new MakeToast(context, context.getString(R.string.task_survey_upload_no_connection), true));
					return new Progress(context.getString(R.string.task_survey_upload_no_connection), 0, true);
				}

				// check model is currently present on the server
				Response<DTOFormModel> modelsMetadataResponse;
				Call<DTOFormModel> getModelCall =
					SurveyServiceTools.buildSurveyServiceAPI(context).getModelById(token,
							Long.toString(surveyData.getSurveyBlankId()));
				modelsMetadataResponse = getModelCall.execute();
				DTOFormModel model = modelsMetadataResponse.body();
				// A null body aborts the whole batch instead of skipping just this entry.
				if (model == null) {
					handler.post(new MakeToast(context, context.getString(R.string.task_survey_upload_failure_no_model_on_server),
						true));
					return new Progress(context.getString(R.string.task_survey_upload_failure_no_model_on_server), 0, true);
				}

				// The form comes from the server's model and then gets the local change time as
				// creation date (a long in milliseconds wrapped in Date), the stored coordinates
				// and the XML answers.
				DTOFilledForm dtoForm = SurveyServiceTools.createDtoFormWithDtoModel(model);
				// Put creation date into filled form
				dtoForm.setCreationDate(new Date(surveyData.getChangeTime()));
				// Put location into filled form
				dtoForm.setLat(surveyData.getLocLat());
				dtoForm.setLng(surveyData.getLocLon());
				// Put XML data
				final String xmlForm = surveyData.getXmlForm();
				dtoForm.setData(xmlForm);
				Log.d(LOG_TAG, String.format("uploadForm %s", xmlForm));

				boolean result = new SurveyServiceTools(context).uploadForm(context, dtoForm);
				if (result) {
					// Deleting only on success keeps failed entries queued for a later run; the
					// task's own list is not changed.
					surveyDataDataSource.deleteSurvey(surveyData);
				}
				returnValue &= result;
			} catch (InvalidTokenException e) {
				Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
				// Both credential failures mark the batch failed and continue with the next entry;
				// after a re-login, the next iteration reads the new token.
				returnValue = false;
				LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(context, true);
			} catch (InsufficientCredentialsException e) {
				Log.e(LOG_TAG, String.format("InsufficientCredentialsException user %s profile should be changed",
					MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
				returnValue = false;
				new Notifications(context).setStatusBarNotificationInvalidCredentials();
			} catch (ResourceNotFoundException e) {
				Log.e(LOG_TAG, String.format("ResourceNotFound %s on server ",
						surveyData.getSurveyBlankId()) + Log.getStackTraceString(e));
				handler.post(new MakeToast(context, context.getString(R.string.task_survey_upload_failure), true));
				// This case and the two below return at once, so the queue count broadcast after
				// the loop is not sent.
				return new Progress(context.getString(R.string.task_survey_upload_failure), 0, true);
			} catch (SSLException e) {
				Log.e(LOG_TAG, "SSLException " + Log.getStackTraceString(e));
				handler.post(new MakeToast(context, context.getString(R.string.error_ssl), true));
				return new Progress(context.getString(R.string.error_ssl), 0, true);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException " + Log.getStackTraceString(e));
				handler.post(new MakeToast(context, "Unexpected error: IOException", true));
				return new Progress("Unexpected error: IOException", 0, true);
			}
		}

		// Counts what is still queued for this user and mission after the deletions. For example,
		// 3 completed entries with 2 uploaded leave 1 to broadcast.
		long count = surveyDataDataSource.countSurveyCompleted(
			MiddlewareServicesLoginProvider.getInstance().getCurrentUser(),
			MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
		sendBroadcastSurveyUploadQueueCount(count);

		if (returnValue) {
			handler.post(new MakeToast(context, context.getString(R.string.task_survey_upload_success), true));
			return new Progress(context.getString(R.string.task_survey_upload_success), 100, true);
		} else {
			handler.post(new MakeToast(context, context.getString(R.string.task_survey_upload_failure), true));
			return new Progress(context.getString(R.string.task_survey_upload_failure), 0, true);
		}

	}

	@Override
	protected void onPostExecute(Progress progress) {
		// Listener errors are logged and swallowed so a closed screen does not crash the task.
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

	private void sendBroadcastSurveyUploadQueueCount(long count) {
		// A local broadcast only reaches receivers inside this app, and they read the long under
		// the extra key count.
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.survey");
		intent.putExtra("count", count);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
