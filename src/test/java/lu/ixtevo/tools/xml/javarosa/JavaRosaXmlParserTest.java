package lu.ixtevo.tools.xml.javarosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.javarosa.core.model.data.IntegerData;
import org.javarosa.core.model.data.StringData;
import org.javarosa.form.api.FormEntryController;
import org.javarosa.model.xform.XFormSerializingVisitor;
import org.junit.Test;

/** Filling in a survey and reopening an incomplete one (job 31). */
public class JavaRosaXmlParserTest {

	private static final String FORM = "<h:html xmlns=\"http://www.w3.org/2002/xforms\" xmlns:h=\"http://www.w3.org/1999/xhtml\">"
			+ "<h:head><h:title>Check</h:title><model><instance><check id=\"check\"><name/><age/></check></instance>"
			+ "<bind nodeset=\"/check/name\" type=\"string\"/>"
			+ "<bind nodeset=\"/check/age\" type=\"int\" constraint=\". &gt; 0\"/></model></h:head>"
			+ "<h:body><input ref=\"/check/name\"><label>Name</label></input>"
			+ "<input ref=\"/check/age\"><label>Age</label></input></h:body></h:html>";

	private static FormEntryControllerImproved newController() {
		return new FormEntryControllerImproved(new FormEntryModelImproved(JavaRosaXmlParser.parseFormDefFromXml(FORM)));
	}

	@Test
	public void answeredSurveyIsCompleteAndReopensWithItsAnswers() throws Exception {
		FormEntryControllerImproved controller = newController();
		assertTrue(controller.stepToFirstQuestion());
		assertEquals(FormEntryController.ANSWER_OK, controller.answerQuestion(controller.getModel().getFormIndex(), new StringData("Ann"), true));
		assertTrue(controller.validateCurrentAnswerType());
		assertFalse(controller.isCompleted());

		controller.stepToNextEvent();
		assertEquals(FormEntryController.ANSWER_CONSTRAINT_VIOLATED, controller.answerQuestion(controller.getModel().getFormIndex(), new IntegerData(-1), true));
		assertEquals(FormEntryController.ANSWER_OK, controller.answerQuestion(controller.getModel().getFormIndex(), new IntegerData(42), true));
		assertTrue(controller.isCompleted());

		byte[] saved = new XFormSerializingVisitor().serializeInstance(controller.getModel().getForm().getMainInstance(), controller.getModel().getForm());
		FormEntryControllerImproved reopened = newController();
		assertTrue(JavaRosaXmlParser.importData(saved, reopened));
		assertTrue(reopened.isCompleted());
		reopened.stepToFirstQuestion();
		assertEquals("Ann", reopened.getModel().getQuestionPrompt().getAnswerText());
	}

	@Test
	public void dataOfAnotherFormIsNotImported() {
		FormEntryControllerImproved controller = newController();
		assertFalse(JavaRosaXmlParser.importData("<other><name>Ann</name></other>".getBytes(StandardCharsets.UTF_8), controller));
		assertTrue(controller.hasNoAnsweredQuestion());
	}
}
