package lu.ixtevo.pssu.ds.model.check;

/**
 * One message of a consistency check, with its status (ConsistencyCheckReport.ERROR, WARNING or
 * INFO).
 */
public class ReportMessage
{
    private final String status;

    private final String message;

    public ReportMessage(final String status, final String message)
    {
        this.status = status;
        this.message = message;
    }
}
