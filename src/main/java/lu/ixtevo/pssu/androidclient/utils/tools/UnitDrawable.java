/*
 * Maps a unit type string to an icon drawable, loaded from the app resources through the given
 * context. Matching is exact and case-sensitive. Several types share one icon, and any
 * unrecognised type gets a fallback icon.
 */
package lu.ixtevo.pssu.androidclient.utils.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;

import lu.ixtevo.pssu.androidclient.R;

public class UnitDrawable {
    /**
     * These keys are matched verbatim against the type argument, so the caller must pass exactly
     * these strings.
     */
    private static final String UNDEFINED = "undefined";
    private static final String CAR = "car";
    private static final String ARMORED_VEHICLE = "armored-vehicle";
    private static final String BUS = "bus";
    private static final String TRUCK = "truck";
    private static final String PICKUP = "pickup";
    private static final String AIRPLANE = "airplane";
    private static final String HELICOPTER = "helicopter";
    private static final String NOSACO_RACK = "nosacorack";
    private static final String NOSACO_REGULAR = "nosacoregular";
    private static final String NOSACO_RAPID = "nosacorapid";
    private static final String RADIO = "radio";

    /**
     * A null type throws NullPointerException, because a switch on a String dereferences it.
     */
    public static Drawable getDrawableForUnit(Context ctx, String type) {
        Drawable ret;

        switch (type) {
            case CAR:
                ret = ctx.getResources().getDrawable(R.drawable.ic_car_black_24dp);
                break;
            // BUS, TRUCK and PICKUP all map to the same truck icon.
            case BUS:
                ret = ctx.getResources().getDrawable(R.drawable.ic_truck_black_24dp);
                break;
            case TRUCK:
                ret = ctx.getResources().getDrawable(R.drawable.ic_truck_black_24dp);
                break;
            case PICKUP:
                ret = ctx.getResources().getDrawable(R.drawable.ic_truck_black_24dp);
                break;
            case ARMORED_VEHICLE:
                // ARMORED_VEHICLE reuses the car shape in grey, which sets it apart from CAR.
                ret = ctx.getResources().getDrawable(R.drawable.ic_car_grey600_24dp);
                break;
            case AIRPLANE:
                ret = ctx.getResources().getDrawable(R.drawable.ic_compass_black_24dp);
                break;
            case HELICOPTER:
                ret = ctx.getResources().getDrawable(R.drawable.ic_compass_grey600_24dp);
                break;
            case RADIO:
                ret = ctx.getResources().getDrawable(R.drawable.ic_pin_grey600_24dp);
                break;
            // NOSACO_RACK, NOSACO_REGULAR and NOSACO_RAPID share the black pin icon, while RADIO
            // uses the grey pin.
            case NOSACO_RACK:
                ret = ctx.getResources().getDrawable(R.drawable.ic_pin_black_24dp);
                break;
            case NOSACO_REGULAR:
                ret = ctx.getResources().getDrawable(R.drawable.ic_pin_black_24dp);
                break;
            case NOSACO_RAPID:
                ret = ctx.getResources().getDrawable(R.drawable.ic_pin_black_24dp);
                break;
            // The explicit undefined type has its own icon, distinct from the default that
            // unrecognised strings get.
            case UNDEFINED:
                ret = ctx.getResources().getDrawable(R.drawable.ic_plus_circle_grey600_24dp);
                break;
            // Any other string, including an empty one or a known type in different letter case,
            // falls through to this icon.
            default:
                ret = ctx.getResources().getDrawable(R.drawable.ic_odnoklassniki_grey600_24dp);
                break;
        }
        return ret;
    }
}
