/*
 * Mission security levels, each with a display label and a numeric priority. The priority rises
 * with the declared order, from MINIMAL at 1 to EXTREME at 6. findByValue ignores case when
 * matching labels.
 */
package lu.ixtevo.pssu.ds.resources;

import org.apache.commons.lang3.StringUtils;

public enum MissionSecurityLevelEnum
{
    MINIMAL(1, "Minimal"), LOW(2, "Low"), MODERATE(3, "Moderate"), SUBSTANTIAL(4, "Substantial"), HIGH(5, "High"), EXTREME(6, "Extreme");

    public static final MissionSecurityLevelEnum findByValue(final String type)
    {
        if (StringUtils.isNotBlank(type))
        {
            for (final MissionSecurityLevelEnum msle : MissionSecurityLevelEnum.values())
            {
                if (msle.getType().equalsIgnoreCase(type))
                {
                    return msle;
                }
            }
        }
        // Unknown or blank labels fall back to the lowest level. For example, "Critical" gives
        // MINIMAL and is not rejected.
        return MINIMAL;
    }

    private final String type;

    /**
     * Higher numbers mean stricter levels. LocationStatusEnum.isPrioritary uses the opposite
     * ordering, where the lower number wins.
     */
    private final int priority;

    MissionSecurityLevelEnum(final int priority, final String type)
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

    @Override
    public String toString()
    {
        return this.type;
    }
}
