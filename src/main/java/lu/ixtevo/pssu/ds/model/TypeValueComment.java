package lu.ixtevo.pssu.ds.model;

/**
 * Parsed form is "type:value" or "type:value|comment". toFullString writes the same form back, so
 * a round trip holds as long as no part contains ':' or '|'.
 */
public class TypeValueComment implements Comparable<TypeValueComment>
{
	private static final String FIRST_SEP  = ":";
	private static final String SECOND_SEP = "|";

	private String type;
	private String value;
	private String comment;

	private TypeValueComment()
	{

	}
	
	/**
	 * Constructor from string
	 * @param stringToParse
	 */
	public TypeValueComment(String stringToParse)
	{
		if((stringToParse == null) || stringToParse.isEmpty() || !TypeValueComment.isValid(stringToParse))
			throw new IllegalArgumentException("TypeValueComment is invalid");
		
		// The separators are escaped because split takes a regex, and an unescaped "|" would split
		// between every character. isValid has already ensured there are exactly two parts here.
		final String[] valuesE = stringToParse.split("\\" + FIRST_SEP);

		this.type = valuesE[0];

		final String[] valuesEC = valuesE[1].split("\\" + SECOND_SEP);

		this.value = valuesEC[0];
		// Only the text between the first and second "|" becomes the comment, so "t:v|a|b" yields
		// comment "a". Without any "|" the comment stays null.
		this.comment = (valuesEC.length > 1) ? valuesEC[1] : null;

	}

	/**
	 * Constructor with type and value
	 * 
	 * @param type
	 * @param value
	 */
	public TypeValueComment(final String type, final String value)
	{
		this.type = type;
		this.value = value;
		this.comment = null;
	}

	/**
	 * Constructor with type, value and comments
	 * 
	 * @param type
	 * @param value
	 * @param comment
	 */
	public TypeValueComment(final String type, final String value, final String comment)
	{
		if ("".equalsIgnoreCase(type) || "".equalsIgnoreCase(value))
			throw new IllegalArgumentException("TypeValueComment is invalid");
		
		this.type = type;
		this.value = value;
		this.comment = comment;
	}

	/**
	 * Test if a string contain a valid TypeValueComment
	 * 
	 * @param string
	 * @return
	 */
	public static boolean isValid(final String string)
	{
		final String[] valuesE = string.split("\\" + FIRST_SEP);

		// "a:b:c" gives three parts and is rejected, and so is "a" with no separator.
		if (valuesE.length == 2)
		{
			final String[] valuesEC = valuesE[1].split("\\|");
			return (valuesEC.length > 0);
		} else
			return false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(TypeValueComment another)
	{
		int result = 0;
		
		result = type.compareTo(another.type);
		
		if (result == 0)
		{
			result = value.compareTo(another.value);

			if (result == 0)
			{
		
				// When type and value are equal, a null comment sorts before any comment. This
				// keeps the ordering in line with equals, which also compares all three fields.
				if (this.comment == null)
				{
					if (another.comment == null)
						result = 0;
					else
						result = -1;
				}
				else if (another.comment == null)
				{
					result = 1;
				}
				else
				{
					result = this.comment.compareTo(another.comment);
				}
			}
		}
		
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TypeValueComment other = (TypeValueComment) obj;
		if (comment == null)
		{
			if (other.comment != null)
				return false;
		}
		else if (!comment.equals(other.comment))
			return false;
		if (type == null)
		{
			if (other.type != null)
				return false;
		}
		else if (!type.equals(other.type))
			return false;
		if (value == null)
		{
			if (other.value != null)
				return false;
		}
		else if (!value.equals(other.value))
			return false;
		return true;
	}

	/**
	 * Getter
	 * 
	 * @return the comment
	 */
	public String getComment()
	{
		return comment;
	}

	/**
	 * Getter
	 * 
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Getter
	 * 
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Hashes the same three fields that equals compares, so the two stay consistent.
		result = prime * result + ((comment == null) ? 0 : comment.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	/**
	 * Setter
	 * 
	 * @param comment
	 *        the comment to set
	 */
	public void setComment(final String comment)
	{
		this.comment = comment;
	}

	/**
	 * Setter
	 * 
	 * @param type
	 */
	public void setType(final String type)
	{
		if ("".equalsIgnoreCase(type))
			throw new IllegalArgumentException(String.format("TypeValueComment: type '%s' is invalid", type));
		this.type = type;
	}

	/**
	 * Setter
	 * 
	 * @param value
	 */
	public void setValue(final String value)
	{

		if ("".equalsIgnoreCase(value))
			throw new IllegalArgumentException(String.format("TypeValueComment: value '%s' is invalid", value));

		this.value = value;
	}

	/**
	 * Return the type and the value as a string with type:value format,
	 * followed by |comment when a comment is set
	 * 
	 * @return
	 */
	public String toFullString()
	{
		return (this.comment != null) ? String.format("%s%s%s%s%s", this.type, FIRST_SEP, this.value, SECOND_SEP, this.comment) : String.format("%s%s%s", this.type, FIRST_SEP, this.value);
	}

	@Override
	public String toString()
	{
		return toFullString();
	}
}
