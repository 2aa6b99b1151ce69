/*
 * Maps blood group labels such as "AB+" to constants. findByValue ignores case and returns null
 * for blank or unknown input, so callers must handle a missing match.
 */
package lu.ixtevo.pssu.ds.resources;

import org.apache.commons.lang3.StringUtils;

public enum BloodTypeEnum
{

    A_MINUS("A-"), A_PLUS("A+"), AB_MINUS("AB-"), AB_PLUS("AB+"), B_MINUS("B-"), B_PLUS("B+"), O_MINUS("O-"), O_PLUS("O+");

    public static final BloodTypeEnum findByValue(final String type)
    {
        if (StringUtils.isNotBlank(type))
        {
            for (final BloodTypeEnum bte : BloodTypeEnum.values())
            {
                if (bte.getType().equalsIgnoreCase(type))
                {
                    return bte;
                }
            }
        }
        return null;
    }

    private final String type;

    BloodTypeEnum(final String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return this.type;
    }
}
