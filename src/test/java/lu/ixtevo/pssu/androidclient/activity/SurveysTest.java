package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lu.ixtevo.dispng.surveyservice.dto.DTOFilledForm;
import lu.ixtevo.dispng.surveyservice.dto.DTOFormModel;
import lu.ixtevo.pssu.androidclient.database.SurveyBlankDataSource;
import lu.ixtevo.pssu.androidclient.database.SurveyDataDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

/** Jobs 30-32: the surveys of the mission, from the drawer's "Surveys". */
@RunWith(RobolectricTestRunner.class)
public class SurveysTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /** Opens the surveys menu from the main screen's drawer, then its list of blank surveys. */
    private static SurveysBlankActivity openBlankSurveys() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerSurvey, 0);
        AppHost.startNext(SurveysMainMenuActivity.class).findViewById(R.id.surveyMenuBlank).performClick();
        SurveysBlankActivity blank = AppHost.startNext(SurveysBlankActivity.class);
        ListView list = blank.findViewById(R.id.listSurveys);
        AppHost.waitUntil(() -> list.getAdapter().getCount() == 1);
        return blank;
    }

    /** Job 30: the mission's published survey is listed; a tap downloads its form into the local database. */
    @Test
    public void blankSurveyIsListedAndDownloaded() throws Exception {
        SurveysBlankActivity blank = openBlankSurveys();
        ListView list = blank.findViewById(R.id.listSurveys);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Site check", ((TextView) row.findViewById(R.id.itemName)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.itemStatusImage).getVisibility());
        shadowOf(list).performItemClick(0);
        AppHost.waitUntil(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.itemStatusImage).getVisibility() == View.INVISIBLE);
        assertEquals(AppHost.standIn.survey.models.get(0).getStructure(),
                new SurveyBlankDataSource(blank).getSelectedSurveyById(1L).getXmlForm());
    }
    /** Downloads the blank survey, then opens its summary and waits for the form statistics. */
    private static SurveySummaryActivity openSummary() throws Exception {
        SurveysBlankActivity blank = openBlankSurveys();
        ListView list = blank.findViewById(R.id.listSurveys);
        shadowOf(list).performItemClick(0);
        AppHost.waitUntil(() -> ((SurveyBlank) list.getAdapter().getItem(0)).isDownloaded()
                && blank.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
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

    /** Opens the first question from the summary, answers the questions one after another, saves. */
    private static SurveySummaryActivity fillIn(SurveySummaryActivity summary) throws Exception {
        SurveyQuestionActivity questions = openQuestion(summary, 0);
        for (int page = 0; page < 4; page++) {
            answer(questions, page);
        }
        return save(questions, summary);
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
        AppHost.waitUntil(() -> "Survey completed".equals(ShadowToast.getTextOfLatestToast()));
        summary.findViewById(R.id.actSurveyCompletedText).performClick();
        SurveysCompletedActivity completed = AppHost.startNext(SurveysCompletedActivity.class);
        ListView list = completed.findViewById(R.id.listSurveys);
        AppHost.waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Site check", ((TextView) row.findViewById(R.id.itemSubname)).getText().toString());
        ((CheckBox) row.findViewById(R.id.itemCheckbox)).setChecked(true);
        shadowOf(completed).clickMenuItem(R.id.menuDelete);
        AppHost.waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, completed.findViewById(R.id.listEmptyTextView).getVisibility());
    }
    /** The user ticks the first row of a survey list and picks the menu item; the list then empties. */
    private static void selectFirstAnd(Activity screen, ListView list, int menuItem) throws Exception {
        AppHost.waitUntil(() -> list.getAdapter().getCount() == 1);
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
        assertEquals("Surveys uploaded", ShadowToast.getTextOfLatestToast());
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
        ListView list = pager.findViewById(R.id.listSurveys);
        AppHost.waitUntil(() -> list.getAdapter().getCount() == 1);
        DTOFormModel model = AppHost.standIn.survey.models.remove(0);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.itemCheckbox)).setChecked(true);
        shadowOf(queue).clickMenuItem(R.id.menuUpload);
        AppHost.waitUntil(() -> "Upload failed: the survey no longer exists on the server".equals(ShadowToast.getTextOfLatestToast()));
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
        AppHost.waitUntil(() -> "Survey saved as incomplete".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, summary.findViewById(R.id.actSurveyCompletedText).getVisibility());
        ((NavigationView) summary.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerSurvey, 0);
        AppHost.startNext(SurveysMainMenuActivity.class).findViewById(R.id.surveyMenuIncomplete).performClick();
        ListView list = AppHost.startNext(SurveysIncompleteActivity.class).findViewById(R.id.listSurveys);
        AppHost.waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        SurveySummaryActivity reopened = AppHost.startNext(SurveySummaryActivity.class);
        questions = openQuestion(reopened, 0);
        assertEquals("12", ((EditText) answerView(page(questions, 1))).getText().toString());
        for (int page : new int[]{0, 2, 3}) {
            answer(questions, page);
        }
        save(questions, reopened);
        AppHost.waitUntil(() -> "Survey completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.actSurveyCompletedText).getVisibility());
        SurveyDataDataSource surveys = new SurveyDataDataSource(reopened);
        assertEquals(1, surveys.countSurveyCompleted("alice", "m-flood"));
        assertEquals(0, surveys.countSurveyIncompleted("alice", "m-flood"));
    }
}
