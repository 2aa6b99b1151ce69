/*
 * Connects the app to the survey middleware. It builds the service's base URL from the host
 * settings and an HTTP or HTTPS choice, and builds a Retrofit client for that URL. It also uploads
 * filled forms synchronously and creates a filled form from a form model. Each upload builds a new
 * client through buildSurveyServiceAPI.
 */
package lu.ixtevo.pssu.androidclient.middleware;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;

import javax.net.ssl.SSLException;

import lu.ixtevo.dispng.surveyservice.dto.DTOFilledForm;
import lu.ixtevo.dispng.surveyservice.dto.DTOFormModel;
import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.SurveyServiceAPI;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.exception.ResourceNotFoundException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SurveyServiceTools extends MiddlewareServiceTools {
	private static final String LOG_TAG = "SurveyServiceTools";

	public SurveyServiceTools(Context mContext, Handler mHandler) {
		super(mContext, mHandler);
	}

	public SurveyServiceTools(Context mContext) {
		super(mContext);
	}

	@Override
	protected String getBaseUrl() {
		String baseUrl;
		String nFleetBaseUri = getAndCheckHostSettings();
		// The host comes from getAndCheckHostSettings and the path from the survey URL extension
		// resource, joined by a slash.
		if (isHttps())
			baseUrl = "https://" + nFleetBaseUri + "/" + mContext.getString(R.string.settings_mw_survey_service_url_extension);
		else
			baseUrl = "http://" + nFleetBaseUri + "/" + mContext.getString(R.string.settings_mw_survey_service_url_extension);
		return baseUrl;
	}

	@Override
	protected boolean isHttps() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
		String authenticationMode = settings.getString(mContext.getString(R.string.settings_tag_mw_http_https_authentication_mode), "-1");
		// HTTPS is used only when the resource value is exactly "true" and the stored
		// authentication mode is not "0". A missing mode defaults to "-1", which keeps HTTPS on.
		return "true".equals(mContext.getString(R.string.settings_mw_assessment_service_is_https))
				&& !"0".equals(authenticationMode);
	}

	public boolean uploadForm(Context context, DTOFilledForm dtoFilledForm) throws InvalidTokenException, InsufficientCredentialsException, ResourceNotFoundException, SSLException {
		try {
			SurveyServiceAPI surveyServiceAPI = buildSurveyServiceAPI(context);
			Call<ResponseBody> uploadFormCall = surveyServiceAPI.uploadForm(dtoFilledForm);
			// execute blocks until the response arrives, so this must be called off the main
			// thread, where Android rejects network access.
			Response<ResponseBody> response = uploadFormCall.execute();
			if (response.isSuccessful()) {
				Log.d(LOG_TAG, "survey upload success");
				return true;
			} else {
				Log.e(LOG_TAG, String.format("retrofit error http response: %s %s", response.code(), response.message()));
				// For a non-2xx response, the code and message are logged and the response goes to
				// generateTokenException before false is returned.
				generateTokenException(response);
				return false;
			}
		} catch (IOException e) {
			// Network and I/O failures are logged and reported as false rather than thrown.
			Log.w(LOG_TAG, "IOException in process: " + Log.getStackTraceString(e));
			return false;
		}
	}

	public static SurveyServiceAPI buildSurveyServiceAPI(Context context) {
		SurveyServiceTools surveyServiceTools = new SurveyServiceTools(context);
		Retrofit retrofit = surveyServiceTools.initRetrofitAdapterMicroservices();
		Log.i(LOG_TAG, "Survey service is set on URL: " + retrofit.baseUrl().toString());
		SurveyServiceAPI surveyServiceAPI = retrofit.create(SurveyServiceAPI.class);
		return surveyServiceAPI;
	}

	public static DTOFilledForm createDtoFormWithDtoModel(DTOFormModel dtoFormModel) {
		DTOFilledForm dtoFilledForm = new DTOFilledForm(
			dtoFormModel.getName(),
			dtoFormModel.getDescription(),
			dtoFormModel.getCreatedBy(),
			dtoFormModel.getStatus(),
			dtoFormModel.getId()
		);
		// The creation date and the modification date both take the model's modification date. The
		// model id is passed to the constructor and is also set as modelId.
		dtoFilledForm.setCreationDate(dtoFormModel.getModificationDate());
		dtoFilledForm.setMissions(dtoFormModel.getMissions());
		dtoFilledForm.setModelId(dtoFormModel.getId());
		dtoFilledForm.setModificationDate(dtoFormModel.getModificationDate());
		dtoFilledForm.setModifiedBy(dtoFormModel.getModifiedBy());
		dtoFilledForm.setOrganizations(dtoFormModel.getOrganizations());
		dtoFilledForm.setTags(dtoFormModel.getTags());
		return dtoFilledForm;
	}

	@Override
	protected String getProjectDetailsUrlExtension() {
		return "/rest/out/project";
	}
}
