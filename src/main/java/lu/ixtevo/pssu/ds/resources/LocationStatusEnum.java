package lu.ixtevo.pssu.ds.resources;

import org.apache.commons.lang3.StringUtils;

public enum LocationStatusEnum
{
	NEUTRAL(0, "neutral"),
	SAFE(1, "safe"),
	UNKNOWN(-1, "unknown"),
	UNSAFE(2, "unsafe");

	/**
	 * Blank or unmatched input yields UNKNOWN, never null.
	 */
	public static final LocationStatusEnum findByValue(final String type)
	{
		if (StringUtils.isNotBlank(type))
			for (final LocationStatusEnum lse : LocationStatusEnum.values())
				if (lse.getType().equalsIgnoreCase(type))
					return lse;
		return UNKNOWN;
	}

	private final int priority;
	private final String type;

	LocationStatusEnum(final int priority, final String type)
	{
		this.type = type;
		this.priority = priority;
	}

	public int getPriority()
	{
		return this.priority;
	}

	public String getType()
	{
		return this.type;
	}

	/**
	 * Return true if the priority of the object is higher than the specified one.
	 * Otherwise return false.
	 * @param lse
	 * @return See method's description
	 */
	public boolean isPrioritary(final LocationStatusEnum lse)
	{
		// The lower number wins: SAFE.isPrioritary(UNSAFE) is true because 1 < 2, and UNKNOWN at
		// -1 outranks every other status.
		return this.priority < lse.priority;
	}

	@Override
	public String toString()
	{
		return this.type;
	}
}
