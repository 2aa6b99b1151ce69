/*
 * Simple XML mapping of a choice: a required choice-var attribute and a list of node entries
 * written inline, with no wrapping element.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ChoiceType implements IChoiceType {

	@Attribute(name = "choice-var")
	protected String choiceVar;
	@ElementList(entry = "node", inline = true)
	protected List<NodeType> node;

	public String getChoiceVar() {
		return this.choiceVar;
	}

	public List<NodeType> getNode() {
		// Creates the list on first access, so callers get an empty list rather than null and can
		// add to the returned list directly.
		if (this.node == null) {
			this.node = new ArrayList<NodeType>();
		}
		return this.node;
	}

	public void setChoiceVar(String value) {
		this.choiceVar = value;
	}

}
