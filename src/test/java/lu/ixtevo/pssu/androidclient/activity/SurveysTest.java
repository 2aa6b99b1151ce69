package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import lu.ixtevo.dispng.surveyservice.dto.DTOFilledForm;
import lu.ixtevo.dispng.surveyservice.dto.DTOFormModel;
import lu.ixtevo.pssu.androidclient.database.SurveyBlankDataSource;
import lu.ixtevo.pssu.androidclient.database.SurveyDataDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

/** Jobs 30-32: the surveys of the mission, from the drawer's "Surveys". */
@RunWith(RobolectricTestRunner.class)
public class SurveysTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
        AppHost.touchScreen();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * The user acts once the screen has loaded: none of its fragments' loaders is still running (the survey
     * loaders clear the survey being opened).
     */
    private static <T extends Activity> T loaded(T screen) throws Exception {
        AppHost.waitUntil(() -> {
            for (Fragment fragment : screen.getFragmentManager().getFragments()) {
                Method running = fragment.getLoaderManager().getClass().getMethod("hasRunningLoaders");
                running.setAccessible(true);
                if ((Boolean) running.invoke(fragment.getLoaderManager())) {
                    return false;
                }
            }
            return true;
        });
        return screen;
    }

    /** Opens the surveys menu from a screen's drawer. */
    private static SurveysMainMenuActivity openSurveysMenu(Activity screen) throws Exception {
        ((NavigationView) screen.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerSurvey, 0);
        return loaded(AppHost.startNext(SurveysMainMenuActivity.class));
    }

    /** Opens the surveys menu from the main screen's drawer, then its list of blank surveys. */
    private static SurveysBlankActivity openBlankSurveys() throws Exception {
        openSurveysMenu(AppHost.completeSetup("alice", "alice-pw")).findViewById(R.id.surveyMenuBlank).performClick();
        SurveysBlankActivity blank = loaded(AppHost.startNext(SurveysBlankActivity.class));
        assertEquals(1, ((ListView) blank.findViewById(R.id.listSurveys)).getAdapter().getCount());
        return blank;
    }

    /**
     * Job 30: the mission's published survey is listed; a tap downloads its form into the local database, which
     * keeps it while the service is out of reach.
     */
    @Test
    public void blankSurveyIsListedAndDownloaded() throws Exception {
        SurveysBlankActivity blank = openBlankSurveys();
        ListView list = blank.findViewById(R.id.listSurveys);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Site check", ((TextView) row.findViewById(R.id.itemName)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.itemStatusImage).getVisibility());
        download(list);
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.itemStatusImage).getVisibility());
        assertEquals(AppHost.standIn.survey.models.get(0).getStructure(),
                new SurveyBlankDataSource(blank).getSelectedSurveyById(1L).getXmlForm());
        // With the service out of reach, the list shows the downloaded survey from the database.
        AppHost.standIn.stop();
        openSurveysMenu(blank).findViewById(R.id.surveyMenuBlank).performClick();
        list = loaded(AppHost.startNext(SurveysBlankActivity.class)).findViewById(R.id.listSurveys);
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(new SurveyBlankDataSource(blank).getSelectedSurveyById(1L).getXmlForm());
    }

    /** The user taps the listed blank survey, which is downloaded; the list then shows it again from the database. */
    private static void download(ListView list) throws Exception {
        Object listed = list.getAdapter().getItem(0);
        shadowOf(list).performItemClick(0);
        AppHost.waitUntil(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) != listed
                && ((SurveyBlank) list.getAdapter().getItem(0)).isDownloaded());
    }

    /** Downloads the blank survey, then opens its summary and waits for the form statistics. */
    private static SurveySummaryActivity openSummary() throws Exception {
        SurveysBlankActivity blank = openBlankSurveys();
        ListView list = blank.findViewById(R.id.listSurveys);
        download(list);
        loaded(blank);
        shadowOf(list).performItemClick(0);
        SurveySummaryActivity summary = AppHost.startNext(SurveySummaryActivity.class);
        TextView responses = summary.findViewById(R.id.actSurveyResponseCountText);
        AppHost.waitUntil(() -> responses.getText().length() > 0);
        return summary;
    }

    /** The user swipes to the question on the given page; returns that page. */
    private static View page(SurveyQuestionActivity questions, int page) {
        ViewPager pager = questions.findViewById(R.id.actSurveyQuestionPager);
        pager.setCurrentItem(page);
        AppHost.idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** The answer widget on a question page. */
    private static View answerView(View page) {
        return ((ViewGroup) page.findViewById(R.id.surveyQuestionAnswerFrame)).getChildAt(0);
    }

    /** Answers the question of the page, one answer type per page of the served survey. */
    private static View answer(SurveyQuestionActivity questions, int page) {
        View view = page(questions, page);
        View answer = answerView(view);
        if (page == 0) {
            ((EditText) answer).setText("Bridge 4");
        } else if (page == 1) {
            ((EditText) answer).setText("12");
        } else if (page == 2) {
            ((RadioGroup) answer).check(((RadioGroup) answer).getChildAt(1).getId());
        } else {
            ((DatePicker) answer).updateDate(2024, 5, 3);
        }
        return view;
    }

    /** Opens a question from the summary. */
    private static SurveyQuestionActivity openQuestion(SurveySummaryActivity summary, int position) throws Exception {
        shadowOf((ListView) summary.findViewById(R.id.listSurveys)).performItemClick(position);
        return AppHost.startNext(SurveyQuestionActivity.class);
    }

    /** The user saves from the question screen, which brings the summary back. */
    private static SurveySummaryActivity save(SurveyQuestionActivity questions, SurveySummaryActivity summary) throws Exception {
        shadowOf(questions).clickMenuItem(R.id.menuSave);
        return AppHost.bringToFront(questions, summary);
    }

    /** Opens the first question from the summary, answers the questions one after another, saves: it is completed. */
    private static SurveySummaryActivity fillIn(SurveySummaryActivity summary) throws Exception {
        SurveyQuestionActivity questions = openQuestion(summary, 0);
        for (int page = 0; page < 4; page++) {
            answer(questions, page);
        }
        save(questions, summary);
        AppHost.waitUntil(() -> ShadowToast.showedToast("Survey completed"));
        return summary;
    }

    /**
     * Job 31: the summary shows the service's statistics and the questions; each answer type is filled in, one
     * question after another; once saved the survey shows as completed, and is deleted from the completed list.
     */
    @Test
    public void surveyIsFilledInSavedAsCompletedAndDeleted() throws Exception {
        SurveySummaryActivity summary = openSummary();
        assertEquals("Responses: 0", ((TextView) summary.findViewById(R.id.actSurveyResponseCountText)).getText().toString());
        assertEquals(4, ((ListView) summary.findViewById(R.id.listSurveys)).getAdapter().getCount());
        fillIn(summary);
        summary.findViewById(R.id.actSurveyCompletedText).performClick();
        SurveysCompletedActivity completed = AppHost.startNext(SurveysCompletedActivity.class);
        ListView list = loaded(completed).findViewById(R.id.listSurveys);
        assertEquals("Site check", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.itemSubname)).getText().toString());
        selectFirstAnd(completed, list, R.id.menuDelete);
        assertEquals(View.VISIBLE, completed.findViewById(R.id.listEmptyTextView).getVisibility());
    }

    /** The user ticks the first row of a survey list and picks the menu item; the list then empties. */
    private static void selectFirstAnd(Activity screen, ListView list, int menuItem) throws Exception {
        loaded(screen);
        assertEquals(1, list.getAdapter().getCount());
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.itemCheckbox)).setChecked(true);
        shadowOf(screen).clickMenuItem(menuItem);
        AppHost.waitUntil(() -> list.getAdapter().getCount() == 0);
    }

    /** Job 32: the completed survey is sent from the summary's "Send", through the completed list's Upload. */
    @Test
    public void completedSurveyIsUploadedFromTheCompletedList() throws Exception {
        SurveySummaryActivity summary = fillIn(openSummary());
        shadowOf(summary).clickMenuItem(R.id.menuSend);
        SurveysCompletedActivity completed = AppHost.startNext(SurveysCompletedActivity.class);
        selectFirstAnd(completed, completed.findViewById(R.id.listSurveys), R.id.menuUpload);
        assertTrue(ShadowToast.showedToast("Surveys uploaded"));
        DTOFilledForm sent = AppHost.standIn.survey.filledForms.get(0);
        assertEquals(Long.valueOf(1), sent.getModelId());
        assertTrue(sent.getData(), sent.getData().contains("<site>Bridge 4</site><people>12</people><access>closed</access><checked>2024-06-03</checked>"));
    }

    /**
     * Job 32, from the upload queue's survey tab: while the survey's model is gone from the service the form stays
     * queued; once it is back the form is sent.
     */
    @Test
    public void uploadQueueSurveyTabKeepsTheFormUntilItsModelIsServed() throws Exception {
        SurveySummaryActivity summary = fillIn(openSummary());
        ((NavigationView) summary.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerUploadQueue, 0);
        UploadQueueActivity queue = AppHost.startNext(UploadQueueActivity.class);
        ViewPager pager = queue.findViewById(R.id.actUploadQueuePager);
        pager.setCurrentItem(3);
        AppHost.idle();
        ListView list = loaded(queue).findViewById(R.id.listSurveys);
        DTOFormModel model = AppHost.standIn.survey.models.remove(0);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.itemCheckbox)).setChecked(true);
        shadowOf(queue).clickMenuItem(R.id.menuUpload);
        AppHost.waitUntil(() -> ShadowToast.showedToast("Upload failed: the survey no longer exists on the server"));
        AppHost.standIn.survey.models.add(model);
        selectFirstAnd(queue, list, R.id.menuUpload);
        assertEquals(1, AppHost.standIn.survey.filledForms.size());
    }

    /**
     * Completeness and answer restoring: a survey with questions left open is saved as incomplete (the question
     * answered first, out of order, is marked as answered); reopened from the incomplete list it shows its answer,
     * and once the rest is answered the same survey is saved as completed.
     */
    @Test
    public void incompleteSurveyReopensWithItsAnswersAndIsCompletedLater() throws Exception {
        SurveySummaryActivity summary = openSummary();
        SurveyQuestionActivity questions = openQuestion(summary, 0);
        assertEquals(View.VISIBLE, answer(questions, 1).findViewById(R.id.surveyAnswerValidatedImage).getVisibility());
        save(questions, summary);
        AppHost.waitUntil(() -> ShadowToast.showedToast("Survey saved as incomplete"));
        assertEquals(View.GONE, summary.findViewById(R.id.actSurveyCompletedText).getVisibility());
        openSurveysMenu(summary).findViewById(R.id.surveyMenuIncomplete).performClick();
        ListView list = loaded(AppHost.startNext(SurveysIncompleteActivity.class)).findViewById(R.id.listSurveys);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        SurveySummaryActivity reopened = AppHost.startNext(SurveySummaryActivity.class);
        questions = openQuestion(reopened, 0);
        assertEquals("12", ((EditText) answerView(page(questions, 1))).getText().toString());
        for (int page : new int[]{0, 2, 3}) {
            answer(questions, page);
        }
        assertEquals(View.VISIBLE, page(questions, 2).findViewById(R.id.surveyAnswerValidatedImage).getVisibility());
        save(questions, reopened);
        AppHost.waitUntil(() -> ShadowToast.showedToast("Survey completed"));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.actSurveyCompletedText).getVisibility());
        SurveyDataDataSource surveys = new SurveyDataDataSource(reopened);
        assertEquals(1, surveys.countSurveyCompleted("alice", "m-flood"));
        assertEquals(0, surveys.countSurveyIncompleted("alice", "m-flood"));
    }

    /** The device's GPS gets a fix. */
    private static void gpsFix(Activity screen) {
        gpsFix(screen, 49.5);
    }

    private static void gpsFix(Activity screen, double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(5.98);
        shadowOf(screen.getSystemService(LocationManager.class)).simulateLocation(fix);
        AppHost.idle();
    }

    /**
     * The filled-form document: a survey whose model asks for identity and location opens its questions only once
     * a GPS fix has come, and the form sent carries that position.
     */
    @Test
    public void surveyAskingForTheLocationIsSentWithThePosition() throws Exception {
        AppHost.standIn.survey.models.get(0).setRequestIdentityAndLocation(true);
        SurveySummaryActivity summary = openSummary();
        shadowOf((ListView) summary.findViewById(R.id.listSurveys)).performItemClick(0);
        assertEquals("No location yet, please wait", ShadowToast.getTextOfLatestToast());
        gpsFix(summary);
        fillIn(summary);
        shadowOf(summary).clickMenuItem(R.id.menuSend);
        SurveysCompletedActivity completed = AppHost.startNext(SurveysCompletedActivity.class);
        selectFirstAnd(completed, completed.findViewById(R.id.listSurveys), R.id.menuUpload);
        DTOFilledForm sent = AppHost.standIn.survey.filledForms.get(0);
        assertEquals(49.5, sent.getLat(), 0);
        assertEquals(5.98, sent.getLng(), 0);
    }

    /** A model with the other answer types the question screen handles, and one it does not (date and time). */
    private static final String TYPES_FORM = "<h:html xmlns='http://www.w3.org/2002/xforms' xmlns:h='http://www.w3.org/1999/xhtml'>"
            + "<h:head><h:title>Types</h:title><model><instance><data id='types'><level/><time/><spot/><needs/><stamp/></data></instance>"
            + "<bind nodeset='/data/level' type='decimal'/><bind nodeset='/data/time' type='time'/><bind nodeset='/data/spot' type='geopoint'/>"
            + "<bind nodeset='/data/needs' type='select'/><bind nodeset='/data/stamp' type='dateTime'/></model></h:head><h:body>"
            + "<input ref='/data/level'><label>Water level</label></input><input ref='/data/time'><label>Time</label></input>"
            + "<input ref='/data/spot'><label>Spot</label></input><select ref='/data/needs'><label>Needs</label>"
            + "<item><label>Water</label><value>water</value></item><item><label>Food</label><value>food</value></item></select>"
            + "<input ref='/data/stamp'><label>Stamp</label></input></h:body></h:html>";

    /**
     * Answer types: a decimal typed in, a time picked, a point taken from the GPS fix (one that comes while the screen
     * is left is not taken) with its latitude then typed, which a fix after the screen is back keeps, and two choices
     * ticked are saved in the survey; a date-and-time question is shown as not supported, and leaves the survey
     * incomplete.
     */
    @Test
    public void eachAnswerTypeIsSavedFromItsWidget() throws Exception {
        AppHost.standIn.survey.models.get(0).setStructure(TYPES_FORM);
        SurveySummaryActivity summary = openSummary();
        SurveyQuestionActivity questions = openQuestion(summary, 0);
        ((EditText) answerView(page(questions, 0))).setText("1.5");
        TimePicker time = (TimePicker) answerView(page(questions, 1));
        time.setHour(14);
        time.setMinute(5);
        View spot = page(questions, 2);
        AppHost.controllerOf(questions).pause();
        gpsFix(questions, 49.4);
        assertEquals(View.INVISIBLE, spot.findViewById(R.id.surveyAnswerValidatedImage).getVisibility());
        AppHost.controllerOf(questions).resume();
        gpsFix(questions, 49.5);
        assertEquals(View.VISIBLE, spot.findViewById(R.id.surveyAnswerValidatedImage).getVisibility());
        spot.findViewById(R.id.latitudeText).performClick();
        MapElementActivityTest.typeCoordinate(questions, "49.75");
        AppHost.controllerOf(questions).pause().resume();
        gpsFix(questions, 49.4);
        ViewGroup needs = (ViewGroup) answerView(page(questions, 3));
        ((CheckBox) needs.getChildAt(0)).setChecked(true);
        ((CheckBox) needs.getChildAt(1)).setChecked(true);
        assertEquals("This question type is not supported", ((TextView) answerView(page(questions, 4))).getText().toString());
        save(questions, summary);
        AppHost.waitUntil(() -> ShadowToast.showedToast("Survey saved as incomplete"));
        String saved = new SurveyDataDataSource(summary).getAllSurveys().get(0).getXmlForm();
        assertTrue(saved, saved.contains("<level>1.5</level><time>14:05:"));
        assertTrue(saved, saved.contains("<spot>49.75 5.98 ") && saved.contains("<needs>water food</needs>"));
    }
}
