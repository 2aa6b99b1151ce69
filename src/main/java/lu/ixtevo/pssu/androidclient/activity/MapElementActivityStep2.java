/*
 * Shows the second step of reporting a map element, a form built in code with one row per custom
 * property of the chosen element plus a status row. The DTO and property list arrive as sticky
 * EventBus events from step one, or from the retained instance after a configuration change. The
 * status spinner writes its choice straight into the DTO whenever an item is selected. On next,
 * the filled-in values are read back from the rows by position and attached to the DTO. The DTO is
 * then posted sticky and step three is started with the offline flag.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.dialog.DatePickerFragment;
import lu.ixtevo.pssu.androidclient.utils.ActivityParamsExchange;
import lu.ixtevo.pssu.androidclient.view.ButtonHighlighterOnTouchListener;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.common.enums.SceneItemStatus;
import lu.ixtevo.pssu.mapelement.dto.model.CustomProperty;
import lu.ixtevo.pssu.mapelement.library.xml.CustomPropertyType;

/**
 * Property rows are added in list order and the status row always comes last;
 * getCustomPropertyList depends on that order.
 */
public class MapElementActivityStep2 extends BaseActivity {

    private static final String LOG_TAG = MapElementActivityStep2.class.getSimpleName();
    //region FIELDS
    int applicationColor;
    /**
     * Theme colors resolved once in onCreate and applied to every generated label, input field and
     * spinner.
     */
    int applicationDarkBackground;
    int applicationTextColor;
    /**
     * Shared across the steps: read from the bus or the retained instance, changed by the spinner
     * and the next button, then posted again for step three.
     */
    private DTOSceneItemPointAdapter dtoToCustomInActivity;
    private List<CustomPropertyType> customPropertyTypeList;

    private Button nextButton;
    private Button backButton;
    private boolean isOfflinePOI = false;
    /**
     * Each row has a weightSum of 2 and each child a weight of 1, so a label and its input or
     * spinner each take half the row width.
     */
    float weightSum = 2.0f;
    float weight = 1.0f;

    //endregion
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_element_step_2);
        initContentView();

        isOfflinePOI = ActivityParamsExchange.getOfflinePOIParameter(savedInstanceState, getIntent());

        String newTitle = getResources().getString(R.string.act_map_element_title);
        setMapAssessmentTitle(this, newTitle, isOfflinePOI);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = this.getTheme();
        theme.resolveAttribute(R.attr.application_text_color, typedValue, true);
        // With resolveRefs true, data holds the final color value. The same TypedValue is reused
        // for the next attribute, so each value is copied out before the next lookup.
        applicationTextColor = typedValue.data;
        theme.resolveAttribute(R.attr.bg_edit_text, typedValue, true);
        applicationDarkBackground = typedValue.data;
        theme.resolveAttribute(R.attr.application_color, typedValue, true);
        this.applicationColor = typedValue.data;

        /*
            dtoToCustomInActivity are created and filled in the first step of reporting
            a Map Element. DO NOT REMOVE UNLESS YOU REFACTOR THIS PART OF THE CODE
         */
        // A configuration change recreates this screen after the events were removed, so the new
        // instance takes them from the one it replaces (onRetainCustomNonConfigurationInstance).
        Object[] retained = (Object[]) getLastCustomNonConfigurationInstance();
        // removeStickyEvent returns the stored event and clears it from the bus, or returns null
        // when none is stored, so a later screen cannot pick up the same objects.
        dtoToCustomInActivity = retained != null ? (DTOSceneItemPointAdapter) retained[0] : EventBus.getDefault().removeStickyEvent(DTOSceneItemPointAdapter.class);
        // Sticky events are looked up by their exact class, so the list posted by step one is
        // found here only if its runtime class is ArrayList.
        customPropertyTypeList = retained != null ? (List<CustomPropertyType>) retained[1] : EventBus.getDefault().removeStickyEvent(ArrayList.class);

        LinearLayout currentLayout = (LinearLayout)findViewById(R.id.actMapElementCustomProperties);
        // When there are no properties, the form holds only the status row.
        if (customPropertyTypeList != null && !customPropertyTypeList.isEmpty()) {
            fillCustomPropertiesInLinearLayout(customPropertyTypeList, currentLayout);
        }
        // The status row is added after the property rows so that it is the last child, which
        // getCustomPropertyList skips.
        fillRelativeLayoutWithStatus(currentLayout);


        nextButton = (Button)findViewById(R.id.nextButton);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                List<CustomProperty> cpList = getCustomPropertyList();
                // An empty result leaves any custom properties already set on the DTO unchanged.
                if (cpList != null && !cpList.isEmpty()) {
                    dtoToCustomInActivity.setCustomProperties(cpList);
                }

                // Posted sticky so step three can take it after it starts.
                EventBus.getDefault().postSticky(dtoToCustomInActivity);
                gotoStep3();
            }
        });
        nextButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(nextButton));

        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(backButton));
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The order matters: onCreate reads index 0 as the DTO and index 1 as the property list.
        return new Object[] {dtoToCustomInActivity, customPropertyTypeList};
    }

    private List<CustomProperty> getCustomPropertyList() {
        List<CustomProperty> cpList = new ArrayList<CustomProperty>();
        LinearLayout currentLayout = (LinearLayout)findViewById(R.id.actMapElementCustomProperties);
        // the last child is the status row, it is not a custom property
        for (int i = 0; i < currentLayout.getChildCount() - 1; i++) {
            View currentChild = currentLayout.getChildAt(i);

            // check if the created view is a layout
            if (currentChild instanceof LinearLayout) {
                LinearLayout currentChildLayout = (LinearLayout) currentChild;
                // check if the layout has exactly two childs
                int size = currentChildLayout.getChildCount();
                // A row has two children only when an input was added. Rows for a missing or
                // unknown type hold just the label, so they are logged here and skipped.
                if (size == 2) {

                    CustomProperty cp = new CustomProperty();
                    View childKey = currentChildLayout.getChildAt(0);
                    View childValue = currentChildLayout.getChildAt(1);
                    // for a text view
                    cp.setKey(((TextView) childKey).getText().toString());

                    // EditText extends TextView, so this cast works for every input built in
                    // fillCustomPropertiesInLinearLayout.
                    CharSequence value = ((TextView) childValue).getText();

                    cp.setValue(value.toString());
                    // Empty inputs are left out, so only filled-in properties reach the DTO.
                    if (value != null && !value.toString().isEmpty()) {
                        cpList.add(cp);
                    }
                } else {
                    Log.e(LOG_TAG, String.format("Size should be equals to 2. Size = %s", size));
                }
            }
        }
        return cpList;
    }

    /**
     * fill the view with the status spinner
     * @param currentLayout the layout to fill
     */
    private void fillRelativeLayoutWithStatus(LinearLayout currentLayout) {
        // The DTO's status chooses the initial spinner entry; if no constant matches, the first
        // entry stays selected.
        SceneItemStatus status = dtoToCustomInActivity.getStatus();
        LinearLayout currentHorizontalLinearLayout = getHorizontalLinearLayoutWithTextView(getString(R.string.act_mapelement_status), 0);

        List<String> list = new ArrayList<>();
        int i = 0;
        int selectedValue = 0;
        // Entries follow the enum's declaration order, so a constant's index in values() is also
        // its spinner position; for example, the third constant gets position 2.
        for(SceneItemStatus it : SceneItemStatus.values()) {
            list.add(it.value());
            if(it == status) {
                selectedValue = i;
            }
            ++i;
        }

        final Spinner statusSpinner = new Spinner(this);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(dataAdapter);
        statusSpinner.setBackgroundColor(applicationDarkBackground);
        statusSpinner.setSelection(selectedValue);
        statusSpinner.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT,
                weight));

        statusSpinner.setPadding(10, 0, 0, 0);

        // The DTO status is copied from each item selected, the initial one included.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected label is passed to fromValue, and the result replaces the status on
                // the shared DTO.
                dtoToCustomInActivity.setStatus(SceneItemStatus.fromValue(statusSpinner.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        currentHorizontalLinearLayout.addView(statusSpinner);
        // fill the grid
        currentLayout.addView(currentHorizontalLinearLayout);
    }

    /**
     * Builds a horizontal row whose first child is the label, and callers add the input as the
     * second child. The id becomes the row's view id: 0 for the status row, and the list index for
     * property rows.
     */
    private LinearLayout getHorizontalLinearLayoutWithTextView(String textLabel, int id) {
        LinearLayout currentHorizontalLinearLayout = new LinearLayout(this);
        currentHorizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        currentHorizontalLinearLayout.setId(id);
        currentHorizontalLinearLayout.setWeightSum(weightSum);
        currentHorizontalLinearLayout.setPadding(2,2,2,2);
        // adds text view for each object
        final TextView currentTextView = new TextView(this);
        // sets the text size
        currentTextView.setTextSize(16);
        currentTextView.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT,
                weight));
        currentTextView.setText(textLabel);
        currentTextView.setPadding(0, 0, 10, 0);
        currentTextView.setTextColor(applicationTextColor);
        // adds element the row of the grid
        currentHorizontalLinearLayout.addView(currentTextView);

        return currentHorizontalLinearLayout;
    }

    /**
     * for each custom property a horizontal layout with its label and, depending on
     * its type, an input field is added in the currentLayout
     * @param customPropertyTypeList the list containing all the custom properties
     * @param currentLayout the layout receiving a row for every customPropertyType
     */
    private void fillCustomPropertiesInLinearLayout(List<CustomPropertyType> customPropertyTypeList, LinearLayout currentLayout) {
        int id = 0;

        for (CustomPropertyType currentCustomProperty : customPropertyTypeList) {

            // id counts up from 0 in list order, so the first property row and the status row both
            // get view id 0.
            LinearLayout currentHorizontalLinearLayout = getHorizontalLinearLayoutWithTextView(currentCustomProperty.getKey(), id);

            // config containing the type of each customPropertyType
            final String type = currentCustomProperty.getType();
            // A property without a type keeps only its label, and getCustomPropertyList later
            // skips that row.
            if (type == null || type.isEmpty()) {
                // no input field for a property without type
            } else if ("integer".equalsIgnoreCase(type) || "int".equalsIgnoreCase(type)) {
                final EditText currentEditText = new EditText(this);
                currentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

                currentEditText.setBackgroundColor(applicationDarkBackground);
                // sets text color
                currentEditText.setTextColor(applicationColor);
                currentEditText.setLayoutParams(new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.MATCH_PARENT,
                        weight));
                currentEditText.setGravity(Gravity.RIGHT);
                currentHorizontalLinearLayout.addView(currentEditText);
            } else if ("string".equalsIgnoreCase(type)) {
                final EditText currentEditText = new EditText(this);
                currentEditText.setBackgroundColor(applicationDarkBackground);
                // sets text color
                currentEditText.setTextColor(applicationColor);
                currentEditText.setLayoutParams(new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.MATCH_PARENT,
                        weight));
                currentEditText.setGravity(Gravity.RIGHT);
                currentHorizontalLinearLayout.addView(currentEditText);
            } else if ("date".equalsIgnoreCase(type)) {
                final EditText dateEditText = new EditText(this);

                dateEditText.setBackgroundColor(applicationDarkBackground);
                dateEditText.setTextColor(applicationColor);
                dateEditText.setLayoutParams(new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.MATCH_PARENT,
                        weight));
                dateEditText.setGravity(Gravity.RIGHT);

                // The picker opens when the field gains focus, so tapping a field that already has
                // focus does not open it again.
                dateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            showDatePickerDialog(v, dateEditText);
                        }
                    }
                });

                currentHorizontalLinearLayout.addView(dateEditText);

                String appendSuccess = String.format("customProperty type = %s", type);
                Log.v(LOG_TAG, appendSuccess);
            } else {
                // An unrecognised type is logged, and its row keeps only the label.
                String error = String.format("Unknown type = %s", type);
                Log.e(LOG_TAG, error);
            }

            // Every property gets a row, whether or not an input was added, so row positions
            // follow the list.
            currentLayout.addView(currentHorizontalLinearLayout);
            ++id;
        }
    }

    /**
     * The offline flag travels on the intent, while the DTO was posted to the bus just before this
     * call.
     */
    public void gotoStep3() {
        Intent intent = new Intent(this, MapElementActivityStep3.class);
        // transfer offline POI parameter
        ActivityParamsExchange.setOfflinePOIParameter(intent, isOfflinePOI);
        startActivity(intent);
    }

    /**
     * The picker is given the field to write the chosen date into, and the "datePicker" tag
     * identifies the dialog in the fragment manager.
     */
    public void showDatePickerDialog(View v, EditText dateEditText)
    {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setEditTextToFill(dateEditText);
        datePickerFragment.show(getFragmentManager(), "datePicker");
    }
}
