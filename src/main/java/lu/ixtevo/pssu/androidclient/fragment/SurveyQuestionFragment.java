/*
 * Shows one survey form question as a page and writes the user's edits straight back into the
 * shared form controller. onCreateView takes the controller from the event bus's sticky event,
 * picks an input widget by the question's data type, pre-fills it from the stored answer and
 * attaches listeners that turn changes into typed answers passed to answerQuestion. answerQuestion
 * moves the controller to this question's index before answering, then shows the validated mark
 * and, once the form is complete, a save hint. Geopoint pages also ask the location manager for
 * one GPS fix, renewed on resume and cancelled on pause, while date and time pickers commit their
 * shown value on pause. setQuestion must be called before the view is built.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.dialog.CoordinateInputListener;
import lu.ixtevo.pssu.androidclient.dialog.CoordinatesInputDialogFragment;
import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.tools.xml.javarosa.FormEntryControllerImproved;

import org.javarosa.core.model.Constants;
import org.javarosa.core.model.FormIndex;
import org.javarosa.core.model.SelectChoice;
import org.javarosa.core.model.data.DateData;
import org.javarosa.core.model.data.DecimalData;
import org.javarosa.core.model.data.GeoPointData;
import org.javarosa.core.model.data.IAnswerData;
import org.javarosa.core.model.data.IntegerData;
import org.javarosa.core.model.data.SelectMultiData;
import org.javarosa.core.model.data.SelectOneData;
import org.javarosa.core.model.data.StringData;
import org.javarosa.core.model.data.TimeData;
import org.javarosa.core.model.data.helper.Selection;
import org.javarosa.form.api.FormEntryPrompt;

public class SurveyQuestionFragment extends BaseFragment {
    @SuppressWarnings("hiding")
    private static final String LOG_TAG = "SurveyQuestionFragment";

    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Must be set through setQuestion before onCreateView runs; every builder, filler and listener
     * reads the stored answer and the index from it.
     */
    private FormEntryPrompt question;
    private FormEntryControllerImproved mSurveyController;
    private TextView actSurveyQuestionPagerFragView;
    /**
     * Total question count from the controller's model, shown as the second number of the page
     * label.
     */
    private int questionsCount;

    /**
     * Views
     */
    private ImageView mQuestionTypeImage;
    private TextView mQuestionTitle;
    private NestedScrollView mAnswerFrame;
    /**
     * Made visible once an answer is stored or accepted; nothing in this class hides it again.
     */
    private ImageView mAnswerValidatedImage;
    /**
     * Kept so onPause can tell whether the page holds a time or date picker and commit that
     * picker's value.
     */
    private View mAnswerView;

    /**
     * Set question for this fragment
     */
    public void setQuestion(FormEntryPrompt question) {
        this.question = question;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate; the fragment is already attached at this point, so
        // getActivity returns its activity.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment

        /**
         * Inflate fragment UI
         */
        View v = inflater.inflate(R.layout.fragment_survey_question, container, false);

        mQuestionTypeImage = (ImageView)v.findViewById(R.id.surveyQuestionTypeIcon);
        mQuestionTitle = (TextView)v.findViewById(R.id.surveyQuestion);
        mAnswerFrame = (NestedScrollView)v.findViewById(R.id.surveyQuestionAnswerFrame);
        mAnswerValidatedImage = (ImageView)v.findViewById(R.id.surveyAnswerValidatedImage);

        /**
         * mSurveyController is the shared instance posted as a sticky event.
         */
        mSurveyController = EventBus.getDefault().getStickyEvent(FormEntryControllerImproved.class);
        actSurveyQuestionPagerFragView = (TextView)v.findViewById(R.id.actSurveyQuestionPagerFragView);
        // mSurveyController is dereferenced here, so a controller sticky event must have been
        // posted before any question page is built.
        questionsCount = mSurveyController.getModel().getNumQuestions();
        int questionNumber = question.getIndex().getLocalIndex()+1;// localIndex starts at zero
        // For example, local index 0 in a form of 12 questions shows "1 of 12".
        actSurveyQuestionPagerFragView.setText(
            String.format("%d of %d",questionNumber, questionsCount));

        Log.d(LOG_TAG, String.format("---- Question %d of %d ----",questionNumber, questionsCount));

        mQuestionTitle.setText(question.getQuestionText());

        // Answer widgets fill the width and wrap their height at the top-left of the scroll frame;
        // only the unsupported-type message gets a 5-pixel left margin.
        FrameLayout.LayoutParams v_params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP | Gravity.LEFT);

        View answerView;
        // Each builder sets the type icon, creates the widget, pre-fills it from the stored answer
        // and wires its change listener to answerQuestion.
        switch(question.getDataType()) {
            case Constants.DATATYPE_DATE: // e.g. 2000-01-01
                answerView = initDateAnswerView();
                break;

            case Constants.DATATYPE_DECIMAL: // e.g. 1.234
                answerView = initDecimalAnswerView();
                break;

            case Constants.DATATYPE_GEOPOINT: // e.g. "12.345 54.321"
                answerView = initGeoPointAnswerView();
                break;

            case Constants.DATATYPE_INTEGER: // e.g. 1234
                answerView = initIntegerAnswerView();
                break;

            case Constants.DATATYPE_TIME: // e.g. 12:00:00[.000]
                answerView = initTimeAnswerView();
                break;

            case Constants.DATATYPE_TEXT: // e.g. abc
                answerView = initTextAnswerView();
                break;

            case Constants.DATATYPE_CHOICE: // one choice
                answerView = initSingleChoiceAnswerView();
                break;

            case Constants.DATATYPE_CHOICE_LIST: // many choices
                answerView = initMultipleChoiceAnswerView();
                break;

            default:
                // unsupported type
                answerView = initDefaultAnswerView();
                v_params.setMargins(5,0,0,0);
        }

        /**
         * Attach the AnswerView to the parent frame.
         * Parent view is a scrollView.
         */
        mAnswerFrame.addView(answerView, v_params);
        // Remembered for onPause, which checks for a picker here.
        mAnswerView = answerView;
        return v;
    }

    @Override
    public void onResume() {
        // locationListener is set only when a geopoint question had no answer at view creation, so
        // only that case requests a new single fix on resume, and only while it is still unanswered.
        int datatype = question.getDataType();
        super.onResume();
        if ((ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED)
                && Constants.DATATYPE_GEOPOINT == datatype
                && locationListener != null && question.getAnswerValue() == null) {
            // A null looper delivers the fix on the calling thread's looper, here the main thread,
            // so the listener may touch the views.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
        }
    }

    @Override
    public void onPause() {
        // Pickers commit their shown value here even when untouched, so leaving an unanswered date
        // page stores the date the picker opened on, which is today.
        if (mAnswerView instanceof TimePicker) {
            // answer the question with current time
            TimePicker view = (TimePicker)mAnswerView;
            answerQuestionTime(view.getCurrentHour(), view.getCurrentMinute());
        } else if (mAnswerView instanceof DatePicker) {
            DatePicker view = (DatePicker)mAnswerView;
            answerQuestionDate(view.getYear(), view.getMonth(), view.getDayOfMonth());
        }
        locationManager.removeUpdates(this);
        // A fix still awaited is asked for again on resume.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onPause();
    }

    /*
     * =========================================================================
     * Fill current answer value
     * =========================================================================
     */
    private void fillAnswerCurrentValue(EditText view) {
        // Called before the text watcher is added, so setting the stored text does not echo back
        // as a new answer.
        IAnswerData answerValue = question.getAnswerValue();
        if (answerValue != null) {
            view.setText(question.getAnswerText());
            mAnswerValidatedImage.setVisibility(View.VISIBLE);
        }
    }

    private void fillAnswerCurrentValue(TimePicker view) {
        IAnswerData answerValue = question.getAnswerValue();
        if (answerValue != null) {
            // Only hour and minute are restored, read in the device's default time zone.
            TimeData td = (TimeData)question.getAnswerValue();
            Date d = (Date)td.getValue();
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            view.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            view.setCurrentMinute(c.get(Calendar.MINUTE));
            mAnswerValidatedImage.setVisibility(View.VISIBLE);
        }
    }

    private void fillAnswerCurrentValue(RadioGroup view) {
        IAnswerData answerValue = question.getAnswerValue();
        if (answerValue != null) {
            Selection s = (Selection)((SelectOneData)question.getAnswerValue()).getValue();
            // View ids are the choice indexes, set in initSingleChoiceAnswerView. Changing those
            // ids breaks both this restore and the change listener's index lookup.
            view.check(s.choice.getIndex());// id's are same as indexes
            mAnswerValidatedImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called after each box's listener is attached, so every setChecked fires that listener and
     * re-sends the boxes checked so far; the last call sends the whole stored set.
     */
    private void fillAnswerCurrentValue(List<CheckBox> views) {
        IAnswerData answerValue = question.getAnswerValue();
        if (answerValue != null) {
            List<Selection> selections = (List<Selection>)((SelectMultiData)question.getAnswerValue()).getValue();
            for (Selection s : selections) {
                checkSelectedCheckBox(views, s);
            }
            mAnswerValidatedImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Check the check box matching the selection
     */
    private void checkSelectedCheckBox(List<CheckBox> views, Selection s) {
        // Linear search by id; a selection whose index matches no box is skipped.
        for (CheckBox cb : views) {
            if (cb.getId() == s.choice.getIndex()) {
                cb.setChecked(true);
                break;
            }
        }
    }

    private TextView initDefaultAnswerView() {
        // add type image
        mQuestionTypeImage.setVisibility(View.INVISIBLE);
        // add message
        TextView textView = new TextView(getActivity()); // !! context should be "Activity"
        textView.setText(R.string.act_survey_question_not_supported_type);
        return textView;
    }

    private RadioGroup initSingleChoiceAnswerView() {
        mQuestionTypeImage.setImageResource(R.drawable.ic_survey_question_select_many);

        // Radio button ids are the choice indexes, which lets the restore and the listener map
        // between buttons and choices without a lookup table.
        RadioGroup rg = new RadioGroup(getActivity());
        for(SelectChoice choice : question.getSelectChoices()) {
            RadioButton rb = new RadioButton(getActivity());
            rb.setId(choice.getIndex());
            rb.setText(choice.getLabelInnerText());
            rg.addView(rb);
        }

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup group, int checkedId){
                // ...the index, which is the same as the id
                SelectChoice choice = question.getSelectChoices().get(checkedId);
                answerQuestion(new SelectOneData(new Selection(choice)));
            }
        });

        // Called after the listener is set, so restoring the check re-sends the stored choice as
        // an answer.
        fillAnswerCurrentValue(rg);
        return rg;
    }

    private LinearLayout initMultipleChoiceAnswerView() {
        mQuestionTypeImage.setImageResource(R.drawable.ic_survey_question_select_one);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Final so every checkbox listener can scan all boxes, including those added after it.
        final List<CheckBox> checkBoxList = new ArrayList<>();
        for(SelectChoice choice : question.getSelectChoices()) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setId(choice.getIndex());
            checkBox.setText(choice.getLabelInnerText());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // gather all selections
                    Vector<Selection> selections = new Vector<Selection>();
                    for(CheckBox cb : checkBoxList) {
                        if(cb.isChecked()) {
                            for (SelectChoice choice : question.getSelectChoices()) {
                                if(choice.getIndex() == cb.getId()) {
                                    selections.add(new Selection(choice));
                                }
                            }
                        }
                    }
                    answerQuestion(new SelectMultiData(selections));
                }
            });
            checkBoxList.add(checkBox);
            linearLayout.addView(checkBox);
        }

        fillAnswerCurrentValue(checkBoxList);
        return linearLayout;
    }

    /**
     * InitDateAnswerView
     */
    private DatePicker initDateAnswerView() {
        mQuestionTypeImage.setImageResource(R.drawable.ic_survey_question_time);

        DatePicker v = new DatePicker(getActivity());
        // Spinner-only mode, with the calendar grid hidden.
        v.setSpinnersShown(true);
        v.setCalendarViewShown(false);

        // Starts at the current date when unanswered, so an untouched picker shows today.
        Calendar c = Calendar.getInstance();
        if (question.getAnswerValue() != null) {
            Date d = (Date)((DateData)question.getAnswerValue()).getValue();
            c.setTime(d);
            mAnswerValidatedImage.setVisibility(View.VISIBLE);
        }
        // Calendar.MONTH and the DatePicker month are both zero-based, so the month passes through
        // unchanged in both directions.
        v.init(
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH),
            new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    answerQuestionDate(year, monthOfYear, dayOfMonth);
                }
            });
        return v;
    }

    private void answerQuestionDate(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // set changes only year, month and day; the time of day stays that of the moment of the
        // call, so, for example, month 0 day 15 becomes January 15 at the current clock time.
        c.set(year, month, dayOfMonth);
        DateData dd = new DateData(c.getTime());
        answerQuestion(dd);
    }

    /**
     * initTimeAnswerView
     */
    private TimePicker initTimeAnswerView() {
        mQuestionTypeImage.setImageResource(R.drawable.ic_survey_question_time);

        TimePicker v = new TimePicker(getActivity());
        // Filled before the listener is added, so restoring hour and minute does not send an
        // answer.
        fillAnswerCurrentValue(v);
        v.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                answerQuestionTime(hourOfDay, minute);

            }
        });
        return v;
    }

    private void answerQuestionTime(int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        // The date part and the seconds stay those of the moment of the call; only hour and minute
        // come from the picker.
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        TimeData td = new TimeData(c.getTime());
        answerQuestion(td);
    }


    private EditText initDecimalAnswerView() {
        mQuestionTypeImage.setImageResource(R.drawable.ic_survey_question_decimal);

        EditText editText = new EditText(getActivity());
        fillAnswerCurrentValue(editText);

        // Allows digits and one decimal point, but no minus sign.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // leave empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field sends nothing, so the last stored answer stays.
                if (s.length() > 0) {
                    try {
                        // For example "1." parses as 1.0, while "." alone throws and is ignored
                        // below.
                        DecimalData dd = new DecimalData( Double.parseDouble(s.toString()) );
                        answerQuestion( dd );
                    } catch (NumberFormatException e) {
                        // incomplete number, wait for more input
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // leave empty
            }
        });
        return editText;
    }

    /**
     * Create a view with to show answer
     */
    private EditText initIntegerAnswerView() {
        // add type image
        mQuestionTypeImage.setImageResource(R.drawable.ic_survey_question_numeric);

        // add text field to show answer
        EditText editText = new EditText(getActivity());
        fillAnswerCurrentValue(editText);

        // Plain number class without the signed flag, so only digits can be typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // leave empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    try {
                        // For example "2147483648" exceeds the int range, throws and is ignored
                        // below.
                        IntegerData id = new IntegerData( Integer.parseInt(s.toString()) );
                        answerQuestion( id );
                    } catch (NumberFormatException e) {
                        // number out of range, answer is left unchanged
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // leave empty
            }
        });
        return editText;
    }

    /**
     * Create a text view to show the answer
     */
    private EditText initTextAnswerView() {
        mQuestionTypeImage.setImageResource(R.drawable.ic_survey_question_text);

        EditText editText = new EditText(getActivity());
        fillAnswerCurrentValue(editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // leave empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As with the number fields, emptying the text leaves the previous answer in
                // place.
                if (s.length() > 0) {
                    StringData sd = new StringData(s.toString());
                    answerQuestion(sd);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // leave empty
            }
        });
        return editText;
    }

    private View initGeoPointAnswerView() {
        // enable GPS if needed
        checkGPSStatus();

        mQuestionTypeImage.setImageResource(R.drawable.ic_survey_question_geopoint);

        // Inflated without a parent; the caller adds it to the scroll frame with its own layout
        // parameters.
        final View viewByUser = getActivity().getLayoutInflater().inflate(R.layout.layout_input_location, null);
        final View viewForLongClick = viewByUser.findViewById(R.id.lastKnownLocationLayout);
        viewForLongClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short click only posts a toast saying that a long click is needed.
                handler.post(new MakeToast(getActivity(), getString(R.string.act_survey_question_long_click_to_get_location)));
            }
        });
        viewForLongClick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Slots are latitude, longitude, altitude and accuracy, the order GeoPointData
                // takes; a long click overwrites all four from lastKnownLocation.
                double[] d = getGeoPointValues();
                d[0] = lastKnownLocation.getLatitude();
                d[1] = lastKnownLocation.getLongitude();
                d[2] = lastKnownLocation.getAltitude();
                d[3] = lastKnownLocation.getAccuracy();
                answerGeoPointQuestion(d);
                fillGeoPointAnswerCurrentValue(viewByUser, d);
                return true;
            }
        });

        // Only an unanswered question asks for a fix, so an existing answer is never replaced by
        // GPS without a user action.
        if (question.getAnswerValue() == null) {
            locationListener = initLocationListener(viewByUser);
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // Without the coarse-location permission the listener is still kept, and onResume
                // asks for the fix again once the permission is granted.
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
            }
        }
        // Runs before the altitude and accuracy watchers are attached, so the initial fill does
        // not re-send the answer.
        fillGeoPointAnswerCurrentValue(viewByUser);

        // set EditText(s) behaviors
        final EditText latitudeText = (EditText)viewByUser.findViewById(R.id.latitudeText);
        latitudeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog edits the latitude field and reports a decimal value; only slot 0
                // changes, while longitude, altitude and accuracy keep their stored values.
                CoordinatesInputDialogFragment.newInstance(
                        getActivity(),
                        CoordinatesConverter.CoordinateType.LATITUDE,
                        new CoordinateInputListener() {
                            @Override
                            public void onCoordinateInput(double coordinate) {
                                double[] d = getGeoPointValues();
                                d[0] = coordinate;
                                answerGeoPointQuestion(d);
                                fillGeoPointAnswerCurrentValue(viewByUser, d);
                            }
                        },
                        latitudeText)
                        .show(getFragmentManager(), "coordinates");
            }
        });

        final EditText longitudeText = (EditText)viewByUser.findViewById(R.id.longitudeText);
        longitudeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoordinatesInputDialogFragment.newInstance(
                        getActivity(),
                        CoordinatesConverter.CoordinateType.LONGITUDE,
                        new CoordinateInputListener() {
                            @Override
                            public void onCoordinateInput(double coordinate) {
                                // Same as the latitude field, but only slot 1 is replaced.
                                double[] d = getGeoPointValues();
                                d[1] = coordinate;
                                answerGeoPointQuestion(d);
                                fillGeoPointAnswerCurrentValue(viewByUser, d);
                            }
                        },
                        longitudeText)
                        .show(getFragmentManager(), "coordinates");
            }
        });

        EditText altitudeText = (EditText)viewByUser.findViewById(R.id.altitudeText);
        // Any later fill that sets this text fires the watcher, which re-answers with the parsed
        // display value; with NumberFormat's default of three fraction digits, an altitude of
        // 123.45678 comes back as 123.457.
        altitudeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    double[] d = getGeoPointValues();
                    // Locale-aware, matching the format used when filling, so under a
                    // comma-decimal locale "1,5" parses as 1.5; parse reads only the leading
                    // number, so "12m" gives 12.
                    NumberFormat nf = NumberFormat.getInstance();
                    try {
                        d[2] = nf.parse(s.toString()).doubleValue();
                        answerGeoPointQuestion(d);
                    } catch (ParseException e) {
                        // Text that does not start with a number keeps the previous value and
                        // shows an error toast.
                        handler.post(new MakeToast(getActivity(), getString(R.string.error_wrong_number_format)));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText accuracyText = (EditText)viewByUser.findViewById(R.id.accuracyText);
        // Same round trip as altitude, writing slot 3; an accuracy of 4.56789 shown as 4.568 is
        // stored back as 4.568.
        accuracyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    double[] d = getGeoPointValues();
                    NumberFormat nf = NumberFormat.getInstance();
                    try {
                        d[3] = nf.parse(s.toString()).doubleValue();
                        answerGeoPointQuestion(d);
                    } catch (ParseException e) {
                        handler.post(new MakeToast(getActivity(), getString(R.string.error_wrong_number_format)));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return viewByUser;
    }

    /**
     * Each fix fills all four slots, replaces the current answer and refreshes the four fields of
     * the given view.
     */
    private LocationListener initLocationListener(final View v) {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    // Removed first so this listener handles at most one fix, even if a provider
                    // sends more.
                    locationManager.removeUpdates(this);
                    double[] d = getGeoPointValues();
                    d[0] = location.getLatitude();
                    d[1] = location.getLongitude();
                    d[2] = location.getAltitude();
                    d[3] = location.getAccuracy();
                    answerGeoPointQuestion(d);
                    fillGeoPointAnswerCurrentValue(v, d);
                } catch (IllegalStateException e) {
                    // probably fragment not linked to activity anymore...
                    Log.e(LOG_TAG, "Fragment probably not linked to activity anymore: "+Log.getStackTraceString(e));
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }

    private void answerGeoPointQuestion(double[] d) {
        // The four-slot array is handed over as one value; partial edits must first read the other
        // slots through getGeoPointValues.
        GeoPointData gpd = new GeoPointData(d);
        answerQuestion(gpd);
    }

    /**
     * Returns the stored coordinate array, or four zeros when unanswered; callers change one or
     * more slots and re-answer with the whole array.
     */
    private double[] getGeoPointValues() {
        double d[];
        IAnswerData iad = question.getAnswerValue();
        if (iad != null) {
            d = (double[])iad.getValue();
        } else {
            Log.d(LOG_TAG, "init geo-point values");
            d = new double[]{.0, .0, .0, .0};
        }
        return d;
    }

    private void fillGeoPointAnswerCurrentValue(View v) {
        IAnswerData answerValue = question.getAnswerValue();
        if (answerValue != null) {
            // Assumes a geopoint answer; only called from the geopoint builder.
            double[] d = (double[])((GeoPointData)question.getAnswerValue()).getValue();
            fillGeoPointAnswerCurrentValue(v, d);
        }
    }

    private void fillGeoPointAnswerCurrentValue(View v, double[] d) {
        // Latitude and longitude follow the display format chosen in settings, so the same stored
        // value can show in different notations.
        CoordinatesConverter.CoordinatesDisplayFormat cdf = SettingsTools.getCoordinatesDisplayFormat(getActivity());

        ((EditText)v.findViewById(R.id.latitudeText)).setText(
            CoordinatesConverter.displayCoordinates(
                cdf,
                d[0],
                CoordinatesConverter.CoordinateType.LATITUDE));

        ((EditText)v.findViewById(R.id.longitudeText)).setText(
            CoordinatesConverter.displayCoordinates(
                cdf,
                d[1],
                CoordinatesConverter.CoordinateType.LONGITUDE));

        // Default-locale format, showing at most three fraction digits; the altitude and accuracy
        // watchers parse it back with the same format.
        NumberFormat nf = NumberFormat.getInstance();
        ((EditText)v.findViewById(R.id.altitudeText)).setText(
            nf.format(d[2]));
        ((EditText)v.findViewById(R.id.accuracyText)).setText(
            nf.format(d[3]));

        // A zero latitude or longitude counts as unset, so latitude 49.6 with longitude 0.0 is
        // stored but leaves the mark hidden.
        if (d[0] != .0 && d[1] != .0) {
            mAnswerValidatedImage.setVisibility(View.VISIBLE);
        }
    }

    private void answerQuestion(IAnswerData iad) {
        // Every widget listener ends here with one typed answer for this page's question.
        FormIndex index = question.getIndex();
        Log.d(LOG_TAG, String.format("Answer question %s/%s: %s",
            index,
            question.getQuestionText(),
            iad.getValue()));
        if (mSurveyController != null) {
            // The answer type is validated at the controller's current question: this one.
            mSurveyController.jumpToIndex(index);
            // The index is passed again explicitly, after the jump, so the answer is stored for
            // this page's question.
            int status = mSurveyController.answerQuestion(index, iad, true);
            Log.d(LOG_TAG, String.format("Answer text: %s",question.getAnswerText()));
            // 0: answer accepted
            if (status == 0 &&
                    mSurveyController.validateCurrentAnswerType()) {
                mAnswerValidatedImage.setVisibility(View.VISIBLE);
                // Checked after each accepted answer, so the save hint appears again on every
                // later accepted edit of a completed form.
                if (mSurveyController.isCompleted()) {
                    handler.post(new MakeToast(getActivity(), getString(R.string.act_surveys_completed_push_save)));
                }
            }
        } else {
            // Without a controller the edit is only logged and nothing is stored.
            Log.w(LOG_TAG, "mSurveyController is null");
        }
    }
}
