package lu.ixtevo.pssu.androidclient.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter.CoordinateType;
import lu.ixtevo.pssu.androidclienttrackme.R;

@RunWith(RobolectricTestRunner.class)
public class CoordinatesInputDialogFragmentTest {

    private final double[] input = new double[1];

    /** The user types degrees, minutes and seconds in the dialog; returns the coordinate it hands on. */
    private double type(Activity activity, CoordinateType coordinateType, String... dms) {
        EditText field = new EditText(activity);
        CoordinatesInputDialogFragment.newInstance(activity, coordinateType, coordinate -> input[0] = coordinate, field)
                .show(activity.getFragmentManager(), "coordinates");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((CoordinatesInputDialogFragment) activity.getFragmentManager().findFragmentByTag("coordinates")).getDialog();
        LinearLayout fields = (LinearLayout) ((LinearLayout) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < dms.length; i++) {
            ((EditText) fields.getChildAt(i)).setText(dms[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        return input[0];
    }

    /**
     * Coordinates typed as degrees, minutes and seconds (the chosen format) become decimal degrees, south and west
     * negative, kept within the latitude or longitude range; input that is no number is refused.
     */
    @Test
    public void typedCoordinatesAreConvertedAndKeptInRange() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(R.string.settings_tag_pref_degree_min_sec), "2").commit();
        assertEquals(-33.867778, type(activity, CoordinateType.LATITUDE, "-33", "52", "4"), 1e-5);
        assertEquals(90, type(activity, CoordinateType.LATITUDE, "95", "30", ""), 0);
        assertEquals(-180, type(activity, CoordinateType.LONGITUDE, "-200"), 0);
        // Degrees take whole numbers: a decimal one is refused and nothing is handed on.
        input[0] = Double.NaN;
        assertEquals(Double.NaN, type(activity, CoordinateType.LATITUDE, "49.5", "", ""), 0);
    }
}
