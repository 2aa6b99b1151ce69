package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The Class MultiNodeType.
 *
 */
@Root
public class MultiNodeType extends BaseNodeType {

	/** The choice1 value. */
	@Attribute(name = "choice1-value")
	protected String choice1Value;
	
	/** The choice2 value. */
	@Attribute(name = "choice2-value")
	protected String choice2Value;
	
	/** The choice3 value. */
	@Attribute(name = "choice3-value", required = false)
	protected String choice3Value;
	
	/** The choice4 value. */
	@Attribute(name = "choice4-value", required = false)
	protected String choice4Value;
	
	/** The choice5 value. */
	@Attribute(name = "choice5-value", required = false)
	protected String choice5Value;

	/**
	 * Gets the choice1 value.
	 *
	 * @return the choice1 value
	 */
	public String getChoice1Value() {
		// choice1-value is a required attribute, so after parsing this is non-null; the same holds
		// for choice2-value.
		return this.choice1Value;
	}

	/**
	 * Gets the choice2 value.
	 *
	 * @return the choice2 value
	 */
	public String getChoice2Value() {
		return this.choice2Value;
	}

	/**
	 * Gets the choice3 value.
	 *
	 * @return the choice3 value
	 */
	public String getChoice3Value() {
		// choice3 to choice5 are optional attributes, so each of their getters returns null when
		// the XML omits it; callers must check before use.
		return this.choice3Value;
	}

	/**
	 * Gets the choice4 value.
	 *
	 * @return the choice4 value
	 */
	public String getChoice4Value() {
		return this.choice4Value;
	}

	/**
	 * Gets the choice5 value.
	 *
	 * @return the choice5 value
	 */
	public String getChoice5Value() {
		return this.choice5Value;
	}

	/**
	 * Sets the choice1 value.
	 *
	 * @param value the new choice1 value
	 */
	public void setChoice1Value(final String value) {

		// Setters accept null without checks, so the required-attribute guarantee holds only for
		// freshly parsed objects.
		this.choice1Value = value;
	}

	/**
	 * Sets the choice2 value.
	 *
	 * @param value the new choice2 value
	 */
	public void setChoice2Value(final String value) {

		this.choice2Value = value;
	}

	/**
	 * Sets the choice3 value.
	 *
	 * @param value the new choice3 value
	 */
	public void setChoice3Value(final String value) {

		this.choice3Value = value;
	}

	/**
	 * Sets the choice4 value.
	 *
	 * @param value the new choice4 value
	 */
	public void setChoice4Value(final String value) {

		this.choice4Value = value;
	}

	/**
	 * Sets the choice5 value.
	 *
	 * @param value the new choice5 value
	 */
	public void setChoice5Value(final String value) {

		this.choice5Value = value;
	}
	
}
