/*
 * Adds cursor-walking helpers to the JavaRosa form entry controller, all driven by the event the
 * model reports at the current index. The stepping methods move that cursor one event at a time,
 * back to the beginning-of-form event or forward to the end-of-form event. The whole-form checks
 * save the current FormIndex, walk from the start, and jump back to the saved index before
 * returning, so callers keep their place. The constructor takes only a FormEntryModelImproved,
 * which getModel casts back to.
 */
package lu.ixtevo.tools.xml.javarosa;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.javarosa.core.model.Constants;
import org.javarosa.core.model.FormIndex;
import org.javarosa.core.model.data.BooleanData;
import org.javarosa.core.model.data.DateData;
import org.javarosa.core.model.data.DateTimeData;
import org.javarosa.core.model.data.DecimalData;
import org.javarosa.core.model.data.GeoPointData;
import org.javarosa.core.model.data.IAnswerData;
import org.javarosa.core.model.data.IntegerData;
import org.javarosa.core.model.data.LongData;
import org.javarosa.core.model.data.SelectMultiData;
import org.javarosa.core.model.data.SelectOneData;
import org.javarosa.core.model.data.StringData;
import org.javarosa.core.model.data.TimeData;
import org.javarosa.form.api.FormEntryController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormEntryControllerImproved extends FormEntryController {
	private static final Logger LOGGER = LoggerFactory.getLogger(FormEntryControllerImproved.class);
	public FormEntryControllerImproved(FormEntryModelImproved model) {
		super(model);
	}

	public void stepToFirstEvent(){
		while(getModel().getEvent()!= FormEntryController.EVENT_BEGINNING_OF_FORM){
			LOGGER.debug("goto begining, event type: {}", getModel().getEvent());
			stepToPreviousEvent();
		}
	}

	/**
	 * Leaves the cursor on the first question event and returns true, or leaves it at end of form
	 * and returns false when the form has no question.
	 */
	public boolean stepToFirstQuestion(){
		stepToFirstEvent();
		// The test follows each step, so the beginning-of-form event itself is never checked as a
		// question.
		while(getModel().getEvent()!= FormEntryController.EVENT_END_OF_FORM){
			LOGGER.debug("goto begining, event type: {}", getModel().getEvent());
			stepToNextEvent();
			if(getModel().getEvent() == FormEntryController.EVENT_QUESTION){
				return true;
			}
		}
		return false;
	}
	public void stepToLastEvent(){
		while(getModel().getEvent()!= FormEntryController.EVENT_END_OF_FORM){
			LOGGER.debug("goto end, event type: {}", getModel().getEvent());
			stepToNextEvent();
		}
	}

	@Override
	@SuppressFBWarnings(justification="I know what I'm doing",value="BC_UNCONFIRMED_CAST_OF_RETURN_VALUE")
	public FormEntryModelImproved getModel() {
		return(FormEntryModelImproved) super.getModel();
	}

	/**
	 * Verify that the current answer's data type matches the data type of the current question.
	 * 
	 * @return true if data type matches, false otherwise.
	 */
	public boolean validateCurrentAnswerType() {
		// A null answer counts as a mismatch, and the question's data type is never read in that
		// case.
		IAnswerData answer = getModel().getQuestionPrompt().getAnswerValue();
		if (answer == null) {
			return false;
		}
		int dataType = getModel().getQuestionPrompt().getDataType();

		// Classes are compared exactly, so a subclass never matches; for example, data type 2 with
		// an IntegerData answer gives true, but with a LongData answer gives false.
		Class<?> selectedAnswerType = answer.getClass();
		boolean valid;

		// data type codes: 1 text, 2 integer, 3 decimal, 4 date, 5 time, 6 date-time, 9 boolean, 10 geopoint, 13 long
		switch (dataType) {
		case 1:
			valid = (StringData.class == selectedAnswerType);
			break;
		case 2:
			valid = (IntegerData.class == selectedAnswerType);
			break;
		case 3:
			valid = (DecimalData.class == selectedAnswerType);
			break;
		case 4:
			valid = (DateData.class == selectedAnswerType);
			break;
		case 5:
			valid = (TimeData.class == selectedAnswerType);
			break;
		case 6:
			valid = (DateTimeData.class == selectedAnswerType);
			break;
		case 9:
			valid = (BooleanData.class == selectedAnswerType);
			break;
		case 10:
			valid = (GeoPointData.class == selectedAnswerType);
			break;
		case 13:
			valid = (LongData.class == selectedAnswerType);
			break;
		case Constants.DATATYPE_CHOICE:
			valid = (SelectOneData.class == selectedAnswerType);
			break;
		case Constants.DATATYPE_CHOICE_LIST:
			valid = (SelectMultiData.class == selectedAnswerType);
			break;
		default:
			// Any data type code not listed is reported as not matching.
			valid = false;
			break;
		}
		return valid;
	}

	/**
	 * Check that all the questions are answered
	 * 
	 * @return true if all the questions are answered, false otherwise
	 */
	public boolean isCompleted() {
		// The saved index is restored on both the early and the final return, so the scan does not
		// move the caller's cursor.
		FormIndex currentIndex = getModel().getFormIndex();
		stepToFirstEvent();
		// Steps before testing, so the beginning-of-form event is skipped and the loop stops once
		// a step lands on end of form; a form with no questions returns true.
		while(!getModel().isEndOfForm()){
			stepToNextEvent();
			if(getModel().isQuestion() && getModel().getQuestionPrompt().getAnswerValue() == null){
				jumpToIndex(currentIndex);
				return false;
			}
				
		}
		jumpToIndex(currentIndex);
		return true;
	}
	
	/**
	 * Check that has no questions field answered
	 * 
	 * @return true if no question is answered, false otherwise
	 */
	public boolean hasNoAnsweredQuestion() {
		// Same walk as isCompleted with the opposite test: the first answered question stops it,
		// and a form with no questions returns true.
		FormIndex currentIndex = getModel().getFormIndex();
		stepToFirstEvent();
		while(!getModel().isEndOfForm()){
			stepToNextEvent();
			if(getModel().isQuestion() && getModel().getQuestionPrompt().getAnswerValue() != null){
				jumpToIndex(currentIndex);
				return false;
			}	
		}
		jumpToIndex(currentIndex);
		return true;
	}
 
}
