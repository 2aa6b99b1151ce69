package lu.ixtevo.pssu.androidclient.task;

import android.content.AsyncTaskLoader;
import android.content.Context;

import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;
import lu.ixtevo.tools.xml.javarosa.FormEntryControllerImproved;
import lu.ixtevo.tools.xml.javarosa.FormEntryModelImproved;
import lu.ixtevo.tools.xml.javarosa.JavaRosaXmlParser;

import org.javarosa.core.model.FormDef;

/**
 * Loader for the survey details: try to load the model in background to avoid blocking the GUI thread.
 */
public class SurveyBlankSummaryLoaderTask extends AsyncTaskLoader<FormEntryControllerImproved> {


	/** Logging TAG. */
	private static final String LOG_TAG = "SurveyBlankSumLoader";

	/** Application context. */
	final Context context;

	/** The survey related to the model. */
	final SurveyBlank surveyBlank;


	/**
	 * Initialise the loader
	 *
	 * @param context application context
	 * @param surveyBlank   the {@link lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank} to load
	 */
	public SurveyBlankSummaryLoaderTask(Context context, SurveyBlank surveyBlank) {
		// AsyncTaskLoader needs the context passed to its own constructor. The field keeps the
		// context as given.
		super(context);
		this.context = context;
		this.surveyBlank = surveyBlank;
	}

	/**
	 * Load the complete model.
	 *
	 * @return the form controller built from the blank survey's XML form
	 */
	@Override
	public FormEntryControllerImproved loadInBackground() {
		// The whole stored XML form is parsed on every load. This runs on the loader's worker
		// thread, so the GUI thread is not blocked by parsing.
		FormDef formDef = JavaRosaXmlParser.parseFormDefFromXml(this.surveyBlank.getXmlForm());
		FormEntryModelImproved formEntryModel = new FormEntryModelImproved(formDef);
		return new FormEntryControllerImproved(formEntryModel);
	}
}
