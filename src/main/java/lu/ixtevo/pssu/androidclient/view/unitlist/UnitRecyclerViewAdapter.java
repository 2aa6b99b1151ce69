/*
 * Binds a caller-supplied list of Unit objects to RecyclerView rows. Each row shows the unit's
 * display name, a location marker when the unit has any known position, and a type icon chosen
 * from the unit's numeric type and subtype string. Tapping a row sends that position to
 * subscribers as a DTOLocationValue on the default EventBus. When the unit has no position, the
 * tap instead shows a toast through the supplied Handler. The adapter keeps the list it was given
 * rather than a copy of its own, so whoever changes that list must also notify the adapter.
 */
package lu.ixtevo.pssu.androidclient.view.unitlist;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.sensorservice.dto.DTOLocationValue;

public class UnitRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = "UnitRecyclerViewAdapter";

    /**
     * Shared with the caller and read on every getItemCount, getItemViewType and bind call, so the
     * list must not change without a matching notify call on the adapter.
     */
    private final List<Unit> items;
    private final Activity activityContext;
    /**
     * Used only to post the no-location toast, which runs on the Handler's thread. activityContext
     * supplies the toast's context and message string.
     */
    private final Handler handler;

    public UnitRecyclerViewAdapter(Activity activityContext,
            Handler handler, List<Unit> items) {
        this.activityContext = activityContext;
        this.handler = handler;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the root of layout_unit_list_item to be a RelativeLayout. attachToRoot
        // is false because RecyclerView attaches the row itself.
        RelativeLayout v = (RelativeLayout) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_unit_list_item, parent, false);
        return new UnitViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener created below can capture the unit for this
        // position.
        final Unit unit = items.get(position);
        UnitViewHolder unitHolder = (UnitViewHolder) holder;
        unitHolder.displayNameView.setText(unit.getDisplayName());
        // The icon is shown if either a report location or scenario point coordinates exist, the
        // same two sources the click handler checks. Both branches set visibility because recycled
        // holders keep the previous row's state. INVISIBLE still keeps the icon's space.
        if ((unit.getDtoUnitReport() != null
                && unit.getDtoUnitReport().getLocationValue() != null)
                || (unit.getScenItemPoint() != null
                        && unit.getScenItemPoint().getCoords() != null )) {
            unitHolder.locationIcon.setVisibility(View.VISIBLE);
        } else {
            unitHolder.locationIcon.setVisibility(View.INVISIBLE);
        }
        // The same value is returned by getItemViewType, so RecyclerView recycles holders
        // separately per type, even though every type inflates the same layout.
        switch (unit.getType()){
            case 1:
                // findByName returns UNDEFINED for a blank or unmatched subtype, which falls to
                // the default branch. For example, "medical" matches MEDICAL case-insensitively
                // and shows the medical icon, while "nurse" shows user_undefined.
                UserSubtype userSubtype = UserSubtype.findByName(unit.getDtoUnitReport().getSubtype());
                switch (userSubtype) {
                    case UN:
                        unitHolder.typeIcon.setImageResource(R.drawable.un);
                        break;
                    case ADMINISTRATIVE:
                        unitHolder.typeIcon.setImageResource(R.drawable.administrative);
                        break;
                    case EUCP:
                        unitHolder.typeIcon.setImageResource(R.drawable.eucp);
                        break;
                    case ELECTRICAL:
                        unitHolder.typeIcon.setImageResource(R.drawable.electrical);
                        break;
                    case MECHANICAL:
                        unitHolder.typeIcon.setImageResource(R.drawable.mechanical);
                        break;
                    case MILITARY:
                        unitHolder.typeIcon.setImageResource(R.drawable.military);
                        break;
                    case STANDARD:
                        unitHolder.typeIcon.setImageResource(R.drawable.standard);
                        break;
                    case OPERATOR:
                        unitHolder.typeIcon.setImageResource(R.drawable.operator);
                        break;
                    case IT:
                        unitHolder.typeIcon.setImageResource(R.drawable.it);
                        break;
                    case MEDICAL:
                        unitHolder.typeIcon.setImageResource(R.drawable.medical);
                        break;
                    case PARAMEDICAL:
                        unitHolder.typeIcon.setImageResource(R.drawable.paramedical);
                        break;
                    default:
                        unitHolder.typeIcon.setImageResource(R.drawable.user_undefined);
                        break;
                }
                break;
            case 2:
                // Subtypes that resolve to a constant not listed below fall to the default branch
                // and show asset_undefined.
                AssetSubtype assetSubtype = AssetSubtype.findByName(unit.getDtoUnitReport().getSubtype());
                switch (assetSubtype) {
                    case AIRPLANE:
                        unitHolder.typeIcon.setImageResource(R.drawable.airplane);
                        break;
                    case HELICOPTER:
                        unitHolder.typeIcon.setImageResource(R.drawable.helicopter);
                        break;
                    case SHIP:
                        unitHolder.typeIcon.setImageResource(R.drawable.ship);
                        break;
                    case ARMORED_VEHICLE:
                        unitHolder.typeIcon.setImageResource(R.drawable.armored_vehicle);
                        break;
                    case BUS:
                        unitHolder.typeIcon.setImageResource(R.drawable.bus);
                        break;
                    case CAR:
                        unitHolder.typeIcon.setImageResource(R.drawable.car);
                        break;
                    case TRAIN:
                        unitHolder.typeIcon.setImageResource(R.drawable.train);
                        break;
                    case TRUCK:
                        unitHolder.typeIcon.setImageResource(R.drawable.truck);
                        break;
                    case CONTAINER:
                        unitHolder.typeIcon.setImageResource(R.drawable.container);
                        break;
                    case DOG:
                        unitHolder.typeIcon.setImageResource(R.drawable.dog);
                        break;
                    case NOSACOCOMP:
                        unitHolder.typeIcon.setImageResource(R.drawable.nosacocomp);
                        break;
                    case NOSACORACK:
                        unitHolder.typeIcon.setImageResource(R.drawable.nosacorack);
                        break;
                    case NOSACORAPID:
                        unitHolder.typeIcon.setImageResource(R.drawable.nosacorapid);
                        break;
                    case NOSACOREGULAR:
                        unitHolder.typeIcon.setImageResource(R.drawable.nosacoregular);
                        break;
                    case VAN:
                        unitHolder.typeIcon.setImageResource(R.drawable.van);
                        break;
                    default:
                        unitHolder.typeIcon.setImageResource(R.drawable.asset_undefined);
                        break;
                }
                break;
            // Listing default before case 4 does not affect matching: type 4 still reaches its own
            // case, and any other type, such as 0 or 3, lands here. The unit's own drawable wins,
            // with the home icon as fallback.
            default:
                if (unit.getDrawable() != null) {
                    unitHolder.typeIcon.setImageDrawable(unit.getDrawable());
                } else {
                    unitHolder.typeIcon.setImageResource(R.drawable.ic_home_modern_black_18dp);
                }
                break;
            // Type 4 uses the unit's own drawable if present, otherwise the pin icon.
            case 4:
                if (unit.getDrawable() != null) {
                    unitHolder.typeIcon.setImageDrawable(unit.getDrawable());
                } else {
                    unitHolder.typeIcon.setImageResource(R.drawable.ic_pin_black_18dp);
                }
                break;
        }
        // A fresh listener is set on every bind so a recycled row always acts on the unit now
        // bound to it, not the one it showed before.
        unitHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report location takes priority and is posted as-is. Scenario coordinates are
                // used only when no report location exists.
                if (unit.getDtoUnitReport() != null
                        && unit.getDtoUnitReport().getLocationValue() != null) {
                    DTOLocationValue locationValue = unit.getDtoUnitReport().getLocationValue();
                    EventBus.getDefault().post(locationValue);
                } else if (unit.getScenItemPoint() != null
                        && unit.getScenItemPoint().getCoords() != null) {
                    // Builds a new DTOLocationValue stamped with the current time, from the
                    // latitude and longitude converted to double.
                    EventBus.getDefault().post(
                            new DTOLocationValue(
                                    new Date(),
                                    unit.getScenItemPoint().getCoords().getLat().doubleValue(),
                                    unit.getScenItemPoint().getCoords().getLng().doubleValue()));
                } else {
                    // Reached exactly when the location icon was set INVISIBLE, because both
                    // places test the same two conditions.
                    handler.post(
                            new MakeToast(activityContext,
                                    activityContext.getString(R.string.toast_no_location_available)));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the unit's raw type, for example 4, which onBindViewHolder also switches on to
        // choose the icon.
        return items.get(position).getType();
    }

    /**
     * Looks up the four row views once per inflated row so binding does not search the view tree
     * again.
     */
    public static class UnitViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layout;
        public ImageView typeIcon;
        public ImageView locationIcon;
        public TextView displayNameView;

        public UnitViewHolder(View view) {
            super(view);
            // Each id must exist in layout_unit_list_item; findViewById returns null otherwise,
            // and binding would then fail on that field.
            this.layout = (RelativeLayout) view.findViewById(R.id.itemLayout);
            this.displayNameView = (TextView) view.findViewById(R.id.itemName);
            this.locationIcon = (ImageView) view.findViewById(R.id.itemLocationIcon);
            this.typeIcon = (ImageView) view.findViewById(R.id.itemTypeIcon);
        }

    }
}
