package lu.ixtevo.pssu.androidclient.middleware;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import standin.MiddlewareStandIn;
import standin.SensorService;

/** The UDP location datagram the tracker uploader and the requested position push send (jobs 14 and 35). */
@RunWith(RobolectricTestRunner.class)
public class SensorServiceToolsTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    @Test
    public void datagramHoldsTheFieldsTheLocationHasInOrder() throws Exception {
        Location full = new Location(LocationManager.GPS_PROVIDER);
        full.setLatitude(49.61);
        full.setLongitude(6.13);
        full.setAltitude(250);
        full.setTime(1700000000123L);
        full.setSpeed(1.5f);
        full.setBearing(90);
        full.setAccuracy(5);
        Location bare = new Location(LocationManager.GPS_PROVIDER);
        bare.setLatitude(49.6);
        bare.setLongitude(6.1);
        bare.setTime(1700000000123L);
        SensorServiceTools.sendLocationData("phone-1", full, "localhost", MiddlewareStandIn.PORT, 80f, "req-1");
        SensorServiceTools.sendLocationData("phone-1", bare, "localhost", MiddlewareStandIn.PORT, null, null);
        AppHost.waitUntil(() -> AppHost.standIn.sensor.datagrams.size() == 2);

        String time = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ").format(1700000000123L);
        SensorService.Datagram sent = AppHost.standIn.sensor.datagrams.get(0);
        assertEquals("#phone-1$lat$49.61$lng$6.13$alt$250.0$time$" + time + "$spd$1.5$hdg$90.0$acc$5.0$bat$80.0$req$req-1#", sent.text);
        sent = AppHost.standIn.sensor.datagrams.get(1);
        assertEquals("phone-1", sent.deviceId);
        assertEquals(Arrays.asList("lat", "lng", "time"), new ArrayList<>(sent.values.keySet()));
    }
}
