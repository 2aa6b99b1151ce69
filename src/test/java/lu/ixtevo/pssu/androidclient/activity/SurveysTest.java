package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lu.ixtevo.pssu.androidclient.database.SurveyBlankDataSource;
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
}
