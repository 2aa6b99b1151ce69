/*
 * Manual safety status with lowercase labels. findByValue ignores case and falls back to UNKNOWN,
 * so it never returns null.
 */
package lu.ixtevo.pssu.ds.resources;

import org.apache.commons.lang3.StringUtils;

public enum ManualStatusEnum
{
	SAFE("safe"),
	UNKNOWN("unknown"),
	UNSAFE("unsafe");

	public static final ManualStatusEnum findByValue(final String type)
	{
		if (StringUtils.isNotBlank(type))
			for (final ManualStatusEnum se : ManualStatusEnum.values())
				if (se.getType().equalsIgnoreCase(type))
					return se;
		return UNKNOWN;
	}

	private final String type;

	ManualStatusEnum(final String type)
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
		// Returns the label, so toString output parses back to the same constant through
		// findByValue.
		return this.type;
	}
}
