/*
 * Multi-choice mapping with two required choice variables, choice1-var and choice2-var, up to
 * three optional ones, and inline node entries of type MultiNodeType. Unlike ChoiceType it has no
 * @Root annotation. It is named as the multi-choice type in the union annotations of BaseNodeType
 * and ElementsType.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class MultiChoiceType implements IChoiceType {

	@Attribute(name = "choice1-var")
	protected String choice1Var;
	@Attribute(name = "choice2-var")
	protected String choice2Var;
	/**
	 * The attributes choice3-var to choice5-var may be absent, and then read back as null.
	 */
	@Attribute(name = "choice3-var", required = false)
	protected String choice3Var;
	@Attribute(name = "choice4-var", required = false)
	protected String choice4Var;
	@Attribute(name = "choice5-var", required = false)
	protected String choice5Var;
	@ElementList(entry = "node", inline = true)
	protected List<MultiNodeType> node;

	public String getChoice1Var() {
		return this.choice1Var;
	}

	public String getChoice2Var() {
		return this.choice2Var;
	}

	public String getChoice3Var() {
		return this.choice3Var;
	}

	public String getChoice4Var() {
		return this.choice4Var;
	}

	public String getChoice5Var() {
		return this.choice5Var;
	}

	public List<MultiNodeType> getNode() {
		// Creates the node list on first access, so it is not null once it has been read.
		if (this.node == null) {
			this.node = new ArrayList<MultiNodeType>();
		}
		return this.node;
	}

	public void setChoice1Var(String value) {
		this.choice1Var = value;
	}

	public void setChoice2Var(String value) {
		this.choice2Var = value;
	}

	public void setChoice3Var(String value) {
		this.choice3Var = value;
	}

	public void setChoice4Var(String value) {
		this.choice4Var = value;
	}

	public void setChoice5Var(String value) {
		this.choice5Var = value;
	}

}
