/*
 * Orders document statuses by their enum declaration order, placing null before any status and
 * treating two nulls as equal; it is Serializable so sorted collections holding it can be
 * serialized.
 */
package lu.ixtevo.pssu.as.dto.comparator;

import java.io.Serializable;
import java.util.Comparator;

import lu.ixtevo.dispng.surveyservice.dto.DTODocumentStatus;

public class DTODocumentStatusComparator implements Comparator<DTODocumentStatus>, Serializable
{
    private static final long serialVersionUID = -167490610257672943L;

    public int compare(DTODocumentStatus first, DTODocumentStatus second)
    {
        int ret = 0;
        if (first == null && second == null)
            ret = 0;
        else if (first == null)
            ret = -1;
        else if (second == null)
            ret = 1;
        else if (first.ordinal() < second.ordinal())
            ret = -1;
        else if (first.ordinal() != second.ordinal())
            ret = 1;
        return ret;
    }
}
