/*
 * Mission privacy levels with lowercase labels. findByValue ignores case and returns null, not a
 * default, for blank or unknown labels. The @CheckReturnValue annotation marks that the result
 * should be checked.
 */
package lu.ixtevo.pssu.ds.resources;

import javax.annotation.CheckReturnValue;

import org.apache.commons.lang3.StringUtils;

public enum MissionPrivacyEnum
{
	HIDDEN("hidden"), PUBLIC("public"), RESTRICTED("restricted"), SYSTEM("system");

	@CheckReturnValue
	public static final MissionPrivacyEnum findByValue(final String type)
	{
		if (StringUtils.isNotBlank(type))
			for (final MissionPrivacyEnum ms : MissionPrivacyEnum.values())
				if (ms.getType().equalsIgnoreCase(type))
					return ms;
		return null;
	}

	private final String type;

	MissionPrivacyEnum(final String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return this.type;
	}

	@Override
	public String toString()
	{
		// Returns the label, so the output parses back to the same constant.
		return this.type;
	}
}
