package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class UploadParamActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /** The upload network policy of videos: "Wi-Fi only" refuses the upload over a mobile connection, fast as it is. */
    @Test
    public void wifiOnlyPolicyRefusesAMobileUpload() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString(main.getString(R.string.settings_tag_user_pref_upload_video), "0").commit();
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        UploadParamActivity upload = Robolectric.buildActivity(UploadParamActivity.class,
                new Intent(main, UploadParamActivity.class).putExtra(UploadParamActivity.INTENT_TAG_VIDEO_NAME, "video_1")).setup().get();
        AppHost.idle();
        ((TextView) upload.findViewById(R.id.actUploadParamFieldTitle)).setText("Flooded road");
        ((Toolbar) upload.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actVideoUploadButton, 0);
        AppHost.idle();
        assertEquals(upload.getString(R.string.act_picture_upload_need_fast_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
    }
}
