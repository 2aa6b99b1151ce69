/*
 * Lists the user preferences. Each one is tagged with the kind of value it stores, taken from the
 * nested UserPreferenceTypeEnum. For example, LAST_MISSION holds a STRING, and both
 * welcome-message preferences hold a BOOLEAN.
 */
package lu.ixtevo.pssu.ds.resources;

/**
 * Define all the user preferences available
 */
public enum UserPreferenceEnum
{

	LAST_MISSION(UserPreferenceTypeEnum.STRING),
	WELCOME_MESSAGE_ALREADY_SHOWN(UserPreferenceTypeEnum.BOOLEAN),
	WELCOME_MESSAGE_SHOW_AGAIN(UserPreferenceTypeEnum.BOOLEAN)
	;

	public enum UserPreferenceTypeEnum
	{
		BOOLEAN,
		DOUBLE,
		FLOAT,
		INTEGER,
		STRING
	}

	/**
	 * Fixed for each constant, so code that reads or writes a preference can choose how to convert
	 * its value from this tag.
	 */
	private final UserPreferenceTypeEnum type;

	UserPreferenceEnum(final UserPreferenceTypeEnum type)
	{
		this.type = type;
	}

	/**
	 * Getter
	 *
	 * @return the type
	 */
	public UserPreferenceTypeEnum getType()
	{
		return this.type;
	}
}
