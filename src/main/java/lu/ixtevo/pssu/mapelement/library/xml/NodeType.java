package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The Class NodeType.
 *
 */
@Root
public class NodeType extends BaseNodeType {

	/** The choice value. */
	@Attribute(name = "choice-value")
	protected String choiceValue;

	/** The status. */
	@Attribute(name = "status", required = false)
	protected String status;

	/**
	 * Gets the choice value.
	 *
	 * @return the choice value
	 */
	public String getChoiceValue() {
		// choice-value is required, so this is non-null after parsing; status is optional, and
		// getStatus returns null when it is absent, with no default.
		return this.choiceValue;
	}

	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public String getStatus() {
		return this.status;
	}

	/**
	 * Sets the choice value.
	 *
	 * @param value
	 *            the new choice value
	 */
	public void setChoiceValue(final String value) {
		this.choiceValue = value;
	}

	/**
	 * Sets the status.
	 *
	 * @param value
	 *            the new status
	 */
	public void setStatus(final String value) {
		this.status = value;
	}

}
