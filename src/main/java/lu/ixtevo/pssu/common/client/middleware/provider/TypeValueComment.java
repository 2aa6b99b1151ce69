package lu.ixtevo.pssu.common.client.middleware.provider;

/**
 * 
 * Class to store typed values with optional comments, to allow text interface
 * (with String.split()). Used for comments, phone numbers, ...
 * 
 */
public class TypeValueComment {
	/**
	 * split takes a regex, so the backslash makes "|" literal instead of alternation. Before ":"
	 * it is harmless.
	 */
	private static final String first_separator = ":";
	private static final String second_separator = "|";

	private String type;
	private String value;
	private String comment;

	/**
	 * Construct with type, value and comment
	 * 
	 * @param type
	 * @param value
	 * @param comment
	 */
	public TypeValueComment(String type, String value, String comment) {
		super();
		this.type = type;
		this.value = value;
		this.comment = comment;
	}

	/**
	 * Construct with type, value and no comment
	 * 
	 * @param type
	 * @param value
	 */
	public TypeValueComment(String type, String value) {
		super();
		this.type = type;
		this.value = value;
		this.comment = null;
	}

	/**
	 * Will split value on : and |
	 * 
	 * @param stringFullTypeValueComment
	 */
	public TypeValueComment(String stringFullTypeValueComment) {
		if (stringFullTypeValueComment != null
				&& stringFullTypeValueComment.length() > 0) {
			// "home:123|note" gives type "home", value "123" and comment "note". Without text
			// after the first colon, index 1 does not exist and IllegalArgumentException is
			// thrown.
			String [] splittedTypeValue = stringFullTypeValueComment.split("\\"+first_separator);
			if (splittedTypeValue.length < 2) {
				throw new IllegalArgumentException(
						"Phone must have a type and a value");
			}
			type=splittedTypeValue[0];
			String [] splittedValueComment = splittedTypeValue[1].split("\\"+second_separator);
			this.value=splittedValueComment[0];
			if(splittedValueComment.length>1) {
				comment=splittedValueComment[1];
			} else {
				comment=null;
			}
 		} else {
			// Null or empty input is rejected here.
			throw new IllegalArgumentException(
					"Phone cannot be empty");
		}
	}

	@SuppressWarnings("unused")
	private TypeValueComment() {
		super();
	}

	/**
	 * Mirrors the String constructor. A round trip holds only while no part contains ":" or "|".
	 */
	public String toFullString() {
		if(comment!=null)
			return String.format("%s%s%s%s%s",type,first_separator,value,second_separator,comment);
		else
			return String.format("%s%s%s",type,first_separator,value);
	}
	
	public String toString() {
		return toFullString();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
