package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Calendar;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.database.SurveyDataDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyData;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.tools.xml.javarosa.FormEntryControllerImproved;

import org.javarosa.core.model.FormDef;
import org.javarosa.core.model.instance.FormInstance;
import org.javarosa.model.xform.XFormSerializingVisitor;

/**
 * Task to save survey data in the database
 */
public class SurveyDataDatabaseSaveTask extends AsyncTask<Void, Void, Boolean> {

	// Logging
	private final static String LOG_TAG = "SurveyDataSaveTask";

	/**
	 * Variables which contains the application context (not always an activity context).
	 */
	private final Context context;

	/** Handler to display the toasts. */
	private final Handler handler;

	/** Survey data to save. */
	private final SurveyData currentIncompleteSurvey;

	/** Survey blank used. */
	private final SurveyBlank currentBlankSurvey;

	/** Current location of the user. */
	private final Location currentLocation;

	/** Javarosa controller used to get the current model loaded. */
	private final FormEntryControllerImproved controller;

	/**
	 * Generate the task and set the reference context (could be an activity, a service or a receiver).
	 *
	 * @param context  the activity or service context
	 * @param handler                  handler used to send toast asynchronously
	 * @param controller                  controller containing the model of the survey
	 * @param currentIncompleteSurvey the survey to save in database
	 * @param currentBlankSurvey the blank survey to which the {@link SurveyData} is related to
	 * @param currentLocation the current location of the user
	 */
	public SurveyDataDatabaseSaveTask(Context context, Handler handler, FormEntryControllerImproved controller, SurveyData currentIncompleteSurvey, SurveyBlank currentBlankSurvey, Location currentLocation) {
		this.context = context;
		this.handler = handler;
		this.controller = controller;
		this.currentIncompleteSurvey = currentIncompleteSurvey;
		this.currentBlankSurvey = currentBlankSurvey;
		this.currentLocation = currentLocation;
	}

	/**
	 * Save the answers of the current survey in the database.
	 *
	 * @param params not used
	 *
	 * @return false if nothing was saved because no question was answered or the blank survey is missing
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Nothing is saved and no toast is shown. The result is false.
			if (controller.hasNoAnsweredQuestion()) {
				// We do not save a survey without any answered question
				return false;
			}

			// Without the blank survey a new SurveyData cannot be linked to it, so the save stops
			// here.
			if (currentBlankSurvey == null) {
				handler.post(new MakeToast(context, context.getString(R.string.task_survey_data_save_error_unknown), true));
				return false;
			}

			// Serialise the answers to XML
			String formXml = serializeCurrentForm(controller);

			SurveyDataDataSource surveyDataDataSource = new SurveyDataDataSource(context);
			if (currentIncompleteSurvey != null) {
				currentIncompleteSurvey.setXmlForm(formXml);
				currentIncompleteSurvey.setIsCompleted(controller.isCompleted());
				// Without a location fix the previously stored coordinates are kept.
				if (currentLocation != null) {
					currentIncompleteSurvey.setLocLat(currentLocation.getLatitude());
					currentIncompleteSurvey.setLocLon(currentLocation.getLongitude());
				}
				Log.d(LOG_TAG, String.format("Update survey (completed=%s): %s", controller.isCompleted(), formXml));
				surveyDataDataSource.updateSurvey(currentIncompleteSurvey);
			} else {
				SurveyData newSurveyData = new SurveyData();
				newSurveyData.setUserId(currentBlankSurvey.getUserId());
				newSurveyData.setMissionId(currentBlankSurvey.getMissionId());
				newSurveyData.setName(currentBlankSurvey.getName());
				// The change time is set only when a survey is created. Updates keep the original
				// time.
				newSurveyData.setChangeTime(Calendar.getInstance().getTimeInMillis());
				newSurveyData.setVersion("1.0");
				newSurveyData.setXmlForm(formXml);
				newSurveyData.setIsCompleted(controller.isCompleted());
				newSurveyData.setSurveyBlankId(currentBlankSurvey.getId());
				if (currentLocation != null) {
					newSurveyData.setLocLat(currentLocation.getLatitude());
					newSurveyData.setLocLon(currentLocation.getLongitude());
				}
				Log.d(LOG_TAG, String.format("Create survey (completed=%s): %s", controller.isCompleted(), formXml));
				surveyDataDataSource.createSurvey(newSurveyData);
			}
			// The completed count is refreshed only after a completed save.
			if (controller.isCompleted()) {
				handler.post(new MakeToast(context, context.getString(R.string.task_survey_data_save_completed), true));
				long numberOfSurveyFormsCompleted = surveyDataDataSource.countSurveyCompleted(MiddlewareServicesLoginProvider.getInstance().getCurrentUser(), MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
				sendBroadcastSurveyUploadQueueCount(numberOfSurveyFormsCompleted);
			} else {
				handler.post(new MakeToast(context, context.getString(R.string.task_survey_data_save_incomplete), true));
			}
			// Removing the sticky event keeps subscribers that register later from receiving the
			// survey that was just saved.
			EventBus.getDefault().removeStickyEvent(SurveyData.class);
		} catch (IOException e) {
			// Display a toast message with the appropriate error
			Log.e(LOG_TAG, "Survey data not saved, serialization error");
			handler.post(new MakeToast(context, context.getString(R.string.task_survey_data_save_format_error), true));
		}
		// The serialisation-error path also returns true, so only the toast tells that case apart
		// from a successful save.
		return true;
	}

	/**
	 * Serialize the current model filled with user answers.
	 *
	 * @param controller the model used.
	 */
	private String serializeCurrentForm(FormEntryControllerImproved controller) throws IOException {
		FormDef formDef = controller.getModel().getForm();

		// Only the main instance is serialised, which holds the answers, not the form definition.
		FormInstance instance = formDef.getMainInstance();
		XFormSerializingVisitor serializer = new XFormSerializingVisitor();
		byte[] recordInBytes = (serializer.serializeInstance(instance, formDef));
		// Decoded with the platform default charset, which is UTF-8 on Android.
		String record = new String(recordInBytes);

		Log.d(LOG_TAG, String.format("Form answers: %s", record));

		return record;
	}

	/**
	 * Send a broadcast to update the number of forms survey to upload
	 *
	 * @param count number of forms survey to upload
	 */
	private void sendBroadcastSurveyUploadQueueCount(long count) {
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.survey");
		intent.putExtra("count", count);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
