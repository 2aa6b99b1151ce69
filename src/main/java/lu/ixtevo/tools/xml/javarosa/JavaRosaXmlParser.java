package lu.ixtevo.tools.xml.javarosa;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.javarosa.core.model.FormDef;
import org.javarosa.core.model.instance.FormInstance;
import org.javarosa.core.model.instance.InstanceInitializationFactory;
import org.javarosa.core.model.instance.TreeElement;
import org.javarosa.model.xform.XFormsModule;
import org.javarosa.xform.parse.XFormParser;
import org.javarosa.xform.util.XFormUtils;

/**
 * Reads XForms and their saved answers (the instance XML written by XFormSerializingVisitor).
 */
public class JavaRosaXmlParser {

	static {
		// restoreDataModel reads the saved values through the factory this module registers.
		new XFormsModule().registerModule();
	}

	/**
	 * Parses an XForm into a form ready to be filled in as a new survey.
	 */
	public static FormDef parseFormDefFromXml(String xmlForm) {
		FormDef formDef = XFormUtils.getFormFromInputStream(new ByteArrayInputStream(xmlForm.getBytes(StandardCharsets.UTF_8)));
		formDef.initialize(true, new InstanceInitializationFactory());
		return formDef;
	}

	/**
	 * Puts saved answers into the controller's form, then recomputes the form from them. Returns
	 * false, leaving the form as it was, when the data was not saved from this form.
	 */
	public static boolean importData(byte[] xmlData, FormEntryControllerImproved controller) {
		FormDef formDef = controller.getModel().getForm();
		FormInstance mainInstance = formDef.getMainInstance();
		TreeElement savedRoot = XFormParser.restoreDataModel(xmlData, null).getRoot();
		TreeElement root = mainInstance.getRoot().deepCopy(true);
		if (!savedRoot.getName().equals(root.getName()) || savedRoot.getMult() != 0) {
			return false;
		}
		root.populate(savedRoot, formDef);
		mainInstance.setRoot(root);
		formDef.initialize(false, new InstanceInitializationFactory());
		return true;
	}
}
