/*
 * Collects the results of a consistency check in two shapes: a list of named message groups, and
 * flat lists of ReportMessage for organization, per-resource-type and OU checks. addGroup must be
 * called before any add*Message method, because those methods pass the message to lastGroup, which
 * is null until the first group exists. The constructor pre-fills the resource-type map with one
 * empty list per ResourcesTypesEnum constant, keyed by the constant's name(). The getters hand out
 * the live collections held in the fields, so changes made by callers show up in the report.
 */
package lu.ixtevo.pssu.ds.model.check;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.ixtevo.pssu.ds.resources.ResourcesTypesEnum;
import lu.ixtevo.tools.quality.TypeSafe;

public class ConsistencyCheckReport
{

    /**
     * These status strings are shared with MessageGroup, which ranks them INFO, then WARNING, then
     * ERROR when it works out a group's status.
     */
    public static final String ERROR = "ERROR";

    public static final String INFO = "INFO";

    public static final String WARNING = "WARNING";

    private final List<MessageGroup> groups;

    private final List<ReportMessage> organizationCheck;

    /**
     * Keys are ResourcesTypesEnum.name() values such as "PHONE_TYPES", not getValue() values such
     * as "phoneTypes".
     */
    private final Map<String, List<ReportMessage>> resourceTypesCheck;

    private final List<ReportMessage> resourceTypesOuCheck;

    /**
     * Target of every add*Message call; calling one before addGroup throws a NullPointerException.
     */
    private MessageGroup lastGroup;

    @SuppressFBWarnings("PCAIL_POSSIBLE_CONSTANT_ALLOCATION_IN_LOOP")
    public ConsistencyCheckReport()
    {
        this.groups = new ArrayList<>();
        this.organizationCheck = new ArrayList<>();
        this.resourceTypesCheck = new HashMap<>();
        this.resourceTypesOuCheck = new ArrayList<>();

        // Gives every constant its own list up front, so addResourceTypesCheck has a list to add
        // to for any constant.
        for (final ResourcesTypesEnum rte : ResourcesTypesEnum.values())
        {
            TypeSafe.mapPutNotNull(this.resourceTypesCheck, rte.name(), new ArrayList<ReportMessage>());
        }
    }

    public void addErrorMessage(final String errorMessage)
    {
        this.lastGroup.addErrorMessage(errorMessage);
    }

    public void addErrorMessages(final List<String> errorMessages)
    {
        this.lastGroup.addErrorMessages(errorMessages);
    }

    /**
     * The new group becomes the target of later message calls; earlier groups stay in the list but
     * get no further messages through the report.
     */
    public void addGroup(final String item)
    {
        final MessageGroup mg = new MessageGroup(item);
        this.groups.add(mg);
        this.lastGroup = mg;
    }

    public void addInfoMessage(final String infoMessage)
    {
        this.lastGroup.addInfoMessage(infoMessage);
    }

    public void addInfoMessages(final List<String> infoMessages)
    {
        this.lastGroup.addInfoMessages(infoMessages);
    }

    public void addOrganizationCheck(final ReportMessage ocMesssage)
    {
        TypeSafe.collectionAddNotNull(this.organizationCheck, ocMesssage);
    }

    public void addResourceTypesCheck(final ResourcesTypesEnum rte, final ReportMessage rtMessage)
    {
        // Looks up with rte.name() so the key matches the one used in the constructor.
        TypeSafe.collectionAddNotNull(TypeSafe.mapGet(this.resourceTypesCheck, rte.name()), rtMessage);
    }

    public void addResourceTypesOuCheck(final ReportMessage rtouMessage)
    {
        TypeSafe.collectionAddNotNull(this.resourceTypesOuCheck, rtouMessage);
    }

    public void addWarningMessage(final String warningMessage)
    {
        this.lastGroup.addWarningMessage(warningMessage);
    }

    public List<MessageGroup> getGroups()
    {
        return this.groups;
    }

    public MessageGroup getLastGroup()
    {
        return this.lastGroup;
    }

    public List<ReportMessage> getOrganizationCheck()
    {
        return this.organizationCheck;
    }

    public Map<String, List<ReportMessage>> getResourceTypesCheck()
    {
        return this.resourceTypesCheck;
    }

    public List<ReportMessage> getResourceTypesOuCheck()
    {
        return this.resourceTypesOuCheck;
    }

}
