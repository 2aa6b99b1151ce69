package lu.ixtevo.pssu.androidclient.middleware;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

/** The profile compatibility the setup's profile list (job 2) and the version check (job 12) rest on. */
public class ConnectionProfileToolsTest {

    private static final String APP = "lu.ixtevo.pssu.androidclienttrackme";
    private static final List<Integer> VERSION = Arrays.asList(1, 0, 0);

    private static ConnectionProfile profile(String applicableTo) {
        return new Gson().fromJson("{listApplicableTo: [" + applicableTo + "]}", ConnectionProfile.class);
    }

    /** Only this package at exactly this a.b.c version (a build suffix aside) makes a profile compatible. */
    @Test
    public void aProfileFitsThisAppAtThisVersionOnly() {
        assertTrue(ConnectionProfileTools.isAppCompatibleWithProfile(APP, VERSION,
                profile("{application: 'other.app', version: '2.0.0'}, {application: '" + APP + "', version: '1.0.0-7'}")));
        assertFalse(ConnectionProfileTools.isAppCompatibleWithProfile(APP, VERSION,
                profile("{application: '" + APP + "', version: '1.x.0'}, {application: '" + APP + "', version: '1.0.1'}")));
        assertFalse(ConnectionProfileTools.isAppCompatibleWithProfile(APP, VERSION, profile("{application: 'other.app', version: '1.0.0'}")));
        assertFalse(ConnectionProfileTools.isAppCompatibleWithProfile(APP, VERSION, profile("")));
    }
}
