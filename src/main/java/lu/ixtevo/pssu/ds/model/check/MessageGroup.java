/*
 * Holds the messages reported for one checked item, together with a status that can only get
 * worse. The status starts as INFO, becomes WARNING on a warning unless it is already ERROR, and
 * becomes ERROR on any error. Info messages never change it. For example, a warning followed by an
 * error gives ERROR, and an error followed by a warning also stays ERROR.
 */
package lu.ixtevo.pssu.ds.model.check;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.tools.quality.TypeSafe;

public class MessageGroup
{
    private final List<ReportMessage> messages;

    private final String item;

    private String status;

    public MessageGroup(final String item)
    {
        this.messages = new ArrayList<>();
        this.item = item;
        this.status = ConsistencyCheckReport.INFO;
    }

    public void addErrorMessage(final String errorMessage)
    {
        final ReportMessage rm = new ReportMessage(ConsistencyCheckReport.ERROR, errorMessage);
        TypeSafe.collectionAddNotNull(this.messages, rm);
        // Set without any check, because ERROR is the highest status.
        this.status = ConsistencyCheckReport.ERROR;
    }

    public void addErrorMessages(final List<String> errorMessages)
    {
        for (final String msg : errorMessages)
        {
            this.addErrorMessage(msg);
        }
    }

    public void addInfoMessage(final String infoMessage)
    {
        final ReportMessage rm = new ReportMessage(ConsistencyCheckReport.INFO, infoMessage);
        TypeSafe.collectionAddNotNull(this.messages, rm);
    }

    public void addInfoMessages(final List<String> infoMessages)
    {
        for (final String msg : infoMessages)
        {
            this.addInfoMessage(msg);
        }
    }

    public void addWarningMessage(final String warningMessage)
    {
        final ReportMessage rm = new ReportMessage(ConsistencyCheckReport.WARNING, warningMessage);
        TypeSafe.collectionAddNotNull(this.messages, rm);
        // This guard stops a warning from lowering an ERROR status back to WARNING.
        if (ConsistencyCheckReport.INFO.equals(this.status))
        {
            this.status = ConsistencyCheckReport.WARNING;
        }
    }

    public String getItem()
    {
        return this.item;
    }

    public List<ReportMessage> getMessages()
    {
        return this.messages;
    }

    public String getStatus()
    {
        return this.status;
    }
}
