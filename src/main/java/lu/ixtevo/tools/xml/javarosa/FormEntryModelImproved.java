package lu.ixtevo.tools.xml.javarosa;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.javarosa.core.model.FormDef;
import org.javarosa.core.model.FormIndex;
import org.javarosa.core.model.GroupDef;
import org.javarosa.core.model.IFormElement;
import org.javarosa.core.model.QuestionDef;
import org.javarosa.core.model.instance.TreeElement;
import org.javarosa.core.model.instance.TreeReference;
import org.javarosa.form.api.FormEntryCaption;
import org.javarosa.form.api.FormEntryController;
import org.javarosa.form.api.FormEntryModel;
import org.javarosa.form.api.FormEntryPrompt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Form model with overridden index stepping, caption collection and convenience event checks.
 */
public class FormEntryModelImproved extends FormEntryModel {
	private static final Logger LOGGER = LoggerFactory.getLogger(FormEntryModelImproved.class);

	/** Multiplicity marker for a repeat that has just been expanded. */
	private static final int REPEAT_JUST_EXPANDED = -10;

	public FormEntryModelImproved(FormDef f) {
		super(f);
	}

	public FormEntryModelImproved(FormDef f, int repeatStructure) {
		super(f, repeatStructure);
	}

	@Override
	public int getTotalRelevantQuestionCount() {
		// Walks the whole form from its first element, wherever the cursor stands, and counts the
		// relevant questions only.
		int count = 0;
		for (FormEntryCaption caption : getCaptionHierarchy(incrementIndex(FormIndex.createBeginningOfFormIndex()))) {
			if (caption instanceof FormEntryPrompt && isIndexRelevant(caption.getIndex())) {
				count++;
			}
		}
		return count;
	}
	@Override
	public FormEntryCaption[] getCaptionHierarchy(FormIndex index) {
		List<FormEntryCaption> v = new ArrayList<>();
		// Walks forward from the given index to the end of the form. It keeps group captions and
		// question prompts and skips other elements.
		while (!index.isEndOfFormIndex()) {
			IFormElement e = getForm().getChild(index);
			FormEntryCaption pos = null;
			if (e != null) {
				if (e instanceof GroupDef) {
					pos = new FormEntryCaption(getForm(), index);
				} else if (e instanceof QuestionDef) {
					pos = new FormEntryPrompt(getForm(), index);
				}
				if (pos != null) {
					v.add(pos);
				}
			}
			index = incrementIndex(index);
		}
		return v.toArray(new FormEntryCaption[v.size()]);
	}

	@Override
	@SuppressFBWarnings(justification="old javarosa lib",value="LSYC_LOCAL_SYNCHRONIZED_COLLECTION")
	public FormIndex decrementIndex(FormIndex index) {

		//create result vectors
		Vector<Integer> indexes = new Vector<>();
		Vector<Integer> multiplicities = new Vector<>();
		Vector<IFormElement> elements = new Vector<>();

		if (index.isBeginningOfFormIndex()) {
			// we can't go any farther back
			return index;
		} else if (index.isEndOfFormIndex()) {
			// try to return last index in form
			if (getForm().getChildren() == null
					|| getForm().getChildren().size() == 0) {
				// A form with no children has no last element, so stepping back from the end lands
				// on the beginning.
				return FormIndex.createBeginningOfFormIndex();
			}
		} else {
			// For an end-of-form index the vectors stay empty, and decrementHelper then drills
			// down from the form root to the last element.
			getForm().collapseIndex(index, indexes, multiplicities, elements);
		}

		decrementHelper(indexes, multiplicities, elements);

		//if decrementing went past the beginning
		if (indexes.size() == 0) {
			// The helper removed the only remaining level, so there is nothing before this index.
			return FormIndex.createBeginningOfFormIndex();
		}

		//otherwise we're good!
		return getForm().buildIndex(indexes, multiplicities, elements);
	}

	@SuppressFBWarnings(justification="I need vectors to use old javarosa lib",value="NCMU_NON_COLLECTION_METHOD_USE")
	private void decrementHelper(Vector<Integer> indexes, Vector<Integer> multiplicities, Vector<IFormElement> elements) {
		// -1 means the vectors are empty, which is the case when stepping back from end of form.
		int curLevel = indexes.size() - 1;

		// check if we need to jump to a previous multiplicity of this index
		if (curLevel != -1) {
			int i = indexes.elementAt(curLevel);
			int j = multiplicities.elementAt(curLevel);

			// check the repeat logic to see if we want to do this
			if (this.getRepeatStructure() == FormEntryModel.REPEAT_STRUCTURE_NON_LINEAR
					&& elements.lastElement() instanceof GroupDef
					&& ((GroupDef) elements.lastElement()).getRepeat()
					&& multiplicities.lastElement() != REPEAT_JUST_EXPANDED) {
				// In non-linear mode a repeat group level is first marked with
				// REPEAT_JUST_EXPANDED and returned without moving. On the next call the marker
				// fails this test, and the index is decremented instead.
				multiplicities
				.setElementAt(REPEAT_JUST_EXPANDED, curLevel);
				return;
			}
			else if (this.getRepeatStructure() != FormEntryModel.REPEAT_STRUCTURE_NON_LINEAR
					&& j > 0) {
				// step back to the previous repetition
				multiplicities.setElementAt(--j, curLevel);
			} else {
				//we aren't dealing with extant repeats, or there are no more
				//repetitions to step back through, decrement the index.
				if (i > 0) {
					// Moves to the previous sibling. The element is re-read from the parent, or
					// from the form at level 0.
					indexes.setElementAt(--i, curLevel);
					// jump to the last mult. Only groups require this, and
					// that will be set correctly below
					multiplicities.setElementAt(0, curLevel);
					// reset the new element to the correct element
					elements.setElementAt(
							(curLevel == 0 ? getForm() : elements
									.elementAt(curLevel - 1)).getChild(i),
									curLevel);
					// If that sibling is a repeat, its multiplicity has just been set and the new
					// position is final.
					if (setRepeatNextMultiplicity(elements, multiplicities)) {
						//this means we added a repetition, so we're done
						//here
						return;
					}

				} else {
					//we can't go back any more. Remove this leaf, and decrement
					indexes.removeElementAt(curLevel);
					// At the first child, dropping this level leaves the parent as the result. If
					// this was the only level, the vectors become empty.
					multiplicities.removeElementAt(curLevel);
					elements.removeElementAt(curLevel);
					return;
				}
			}
		}

		IFormElement e;

		if (curLevel < 0) {
			//just starting out
			e = getForm();
		} else {
			e = elements.elementAt(curLevel);
		}

		//while we're not at a question, drill down to the last element of the last group
		//if there is a repeat present, fill it in with a previous entry
		while (!(e instanceof QuestionDef) && e.getChildren().size() > 0) {
			// Always takes the last child, so the result is the deepest last element of the
			// subtree.
			int i = e.getChildren().size() - 1;
			e = e.getChild(i);
			indexes.addElement(i);
			multiplicities.addElement(0);
			elements.addElement(e);

			if (setRepeatNextMultiplicity(elements, multiplicities)) {
				//this means we added a repetition, so we 
				//just need to abort
				return;
			}
		}
	}

	@SuppressFBWarnings(justification="I need vectors to use olf javarosa lib",value="NCMU_NON_COLLECTION_METHOD_USE")
	private boolean setRepeatNextMultiplicity(Vector<IFormElement> elements, Vector<Integer> multiplicities) {
		TreeReference ref = getForm().getChildInstanceRef(elements,
				multiplicities);
		TreeElement templateInstanceNode = getForm().getInstance().resolveReference(
				ref);
		// An unresolved reference is handled the same as a repeatable node: both mark a repeat
		// insertion point.
		if (templateInstanceNode == null || templateInstanceNode.isRepeatable()) {
			TreeReference multiplicityRef = ref;
			int position = 0;

			if (templateInstanceNode != null) {
				String templateInstanceName = templateInstanceNode.getName();
				multiplicityRef = ref.getParentRef();
				TreeElement templateInstanceParent = getForm().getInstance()
						.resolveReference(multiplicityRef);
				// Counts existing siblings with the same name, which is the 0-based slot after the
				// last one. For example, 3 existing instances give position 3.
				position = templateInstanceParent
						.getChildMultiplicity(templateInstanceName);
			}

			if (this.getRepeatStructure() == REPEAT_STRUCTURE_NON_LINEAR) {
				// Non-linear mode overrides the count with the marker value that decrementHelper
				// checks.
				position = REPEAT_JUST_EXPANDED;
			}

			// update the multiplicity of the last element
			multiplicities.setElementAt(position, multiplicities.size() - 1);
			return true;
		}
		// the element is not repeatable, so we should just keep unwinding
		return false;
	}

	/**
	 * Keeps only question prompts from the caption hierarchy; group captions are dropped.
	 */
	public FormEntryPrompt[] getPromptHierarchy() {
		List<FormEntryCaption> captions = new ArrayList<>(Arrays.asList(getCaptionHierarchy()));
		List<FormEntryPrompt> prompts = new ArrayList<>();
		for(FormEntryCaption caption : captions){
			if(caption instanceof FormEntryPrompt){
				prompts.add((FormEntryPrompt)caption);
			}
		}
		return prompts.toArray(new FormEntryPrompt[prompts.size()]);
	}

	public boolean isGroup() {
		return getEvent() == FormEntryController.EVENT_GROUP;
	}

	public boolean isQuestion() {
		return getEvent() == FormEntryController.EVENT_QUESTION;
	}

	public boolean isBeginingOfForm() {
		return getEvent() == FormEntryController.EVENT_BEGINNING_OF_FORM;
	}

	public boolean isEndOfForm() {
		return getEvent() == FormEntryController.EVENT_END_OF_FORM;
	}
	public String getCurrentEventTitle(){
		String eventTitle = "";
		int event = getEvent();
		switch(event){
		case FormEntryController.EVENT_QUESTION:
			LOGGER.debug("question event type: {}", event);
			eventTitle = getCaptionPrompt().getQuestionText();
			LOGGER.debug("type:, question: {}", eventTitle);
			break;
		case FormEntryController.EVENT_GROUP:
			LOGGER.debug("group event type: {}", event);
			eventTitle = getCaptionPrompt().getQuestionText();
			LOGGER.debug("type:, group name: {}", eventTitle);
			break;
		default:
			LOGGER.debug("otther event type: {}", event);
		}
		// Empty string for any event other than a question or group.
		return eventTitle;
	}
}
