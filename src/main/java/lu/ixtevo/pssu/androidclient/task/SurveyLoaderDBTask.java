/*
 * Loads, off the UI thread, the locally stored surveys for the current user and mission into one
 * SurveysCountSummary. loadInBackground reads the user and mission id from the login provider
 * singleton. It then fills the summary first with blank survey models and then with filled survey
 * data from the database. Both loaders are protected, so a subclass can call them after its own
 * steps, writing into the same summary object.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import java.util.List;

import lu.ixtevo.pssu.androidclient.common.SurveysCountSummary;
import lu.ixtevo.pssu.androidclient.database.SurveyBlankDataSource;
import lu.ixtevo.pssu.androidclient.database.SurveyDataDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyData;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

public class SurveyLoaderDBTask extends AsyncTaskLoader<SurveysCountSummary> {

	private static final String LOG_TAG = "SurveyLoaderDBTask";

	final Context context;

	public SurveyLoaderDBTask(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public SurveysCountSummary loadInBackground() {

		String email = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
		String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
		SurveysCountSummary returnValue = new SurveysCountSummary(email, missionId);

		loadDBSurveysModelIntoSummary(returnValue, email, missionId);
		loadDBSurveysDataIntoSummary(returnValue, email, missionId);

		return returnValue;
	}

	/*--------DATABASE--------*/

	/**
	 * Load surveys data from local DB where email=... and missionId=...
	 *
	 * @param returnValue containing generated surveys
	 * @param email       user login
	 * @param missionId   mission global id
	 */
	protected void loadDBSurveysDataIntoSummary(SurveysCountSummary returnValue, String email, String missionId) {
		SurveyDataDataSource surveyDataDataSource = new SurveyDataDataSource(getContext());
		// Only rows matching both the email and the mission id are returned, and the whole list
		// replaces the summary's data forms.
		List<SurveyData> surveyDBDatas = surveyDataDataSource.getSurveys(email, missionId);
		Log.d(LOG_TAG, String.format("%s survey data form entities loaded", surveyDBDatas.size()));
		returnValue.setDataSurveyForms(surveyDBDatas);
	}

	/**
	 * Load surveys model from database where following columns email=... and missionId=...
	 *
	 * @param returnValue containing generated surveys
	 * @param email       user email
	 * @param missionId   mission global id
	 */
	protected void loadDBSurveysModelIntoSummary(SurveysCountSummary returnValue, String email, String missionId) {
		List<SurveyBlank> surveyBlanks;
		// Online, every stored blank for the user and mission is listed. Offline, the query is
		// narrowed to getSurveysDownloaded, since a blank's form can only be fetched while
		// connected.
		if (ConnectionWatcherTool.isNetworkConnected(context)) {
			surveyBlanks = new SurveyBlankDataSource(getContext()).getSurveys(email, missionId);
		} else {
			surveyBlanks = new SurveyBlankDataSource(getContext()).getSurveysDownloaded(email, missionId);
		}
		Log.d(LOG_TAG, String.format("%s survey entity(ies) loaded", surveyBlanks.size()));
		returnValue.setBlankSurveyModels(surveyBlanks);
	}
}
