package lu.ixtevo.pssu.ds.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.ws.soap.MTOM;

import org.apache.commons.lang3.StringUtils;

/**
 * Audit entry for one LDAP entry. It records the action, when it happened and which organizations
 * and missions it touched, with an optional backup attachment.
 */
@MTOM(enabled = true)
public class DtoAuditHistory implements Serializable, Comparable<DtoAuditHistory> {

    private static final long serialVersionUID = 8925065632708627174L;
    /**
     * The backup is bound with the MIME type application/xml. Its content is carried by a
     * DataHandler.
     */
    @XmlMimeType(value = "application/xml")
    private DataHandler backup;
    private Date time;
    private AuditHistoryActionEnum action;
    private Set<String> organizations, missions;

    private Long id;
    private String ldapDn, userId, middlewareId;

    /**
     * Defaults are the current time, the CREATE action and empty sets of organizations and
     * missions. The add and remove methods can then run without null checks.
     */
    public DtoAuditHistory() {
        setTime(new Date());
        action = AuditHistoryActionEnum.CREATE;
        // A TreeSet keeps the DNs sorted, and it throws NullPointerException when a null DN is
        // added.
        organizations = new TreeSet<String>();
        missions = new TreeSet<String>();
    }

    /**
     * @param id
     * @param ldapDn
     * @param action
     * @param time
     * @param userId
     * @param middlewareId
     */
    public DtoAuditHistory(Long id, String ldapDn, AuditHistoryActionEnum action, Date time, String userId, String middlewareId) {
        // Delegates to the enum-action constructor first and then sets the id.
        this(ldapDn, action, time, userId, middlewareId);
        this.id = id;
    }

    /**
     * @param ldapDn
     * @param action
     * @param time
     * @param userId
     * @param middlewareId
     */
    public DtoAuditHistory(String ldapDn, String action, Date time, String userId, String middlewareId) {
        this();
        this.ldapDn = ldapDn;
        // A null or blank action keeps the CREATE default. Otherwise the text is trimmed and
        // upper-cased and must name a constant, e.g. " create " resolves to CREATE. An unknown
        // name makes valueOf throw IllegalArgumentException.
        if (StringUtils.isNoneBlank(action))
            this.action = AuditHistoryActionEnum.valueOf(action.trim().toUpperCase());

        // setTime ignores null, so a null time keeps the current time set by this().
        setTime(time);
        this.userId = userId;
        this.middlewareId = middlewareId;
    }

    /**
     * @param ldapDn
     * @param action
     * @param time
     * @param userId
     * @param middlewareId
     */
    public DtoAuditHistory(String ldapDn, AuditHistoryActionEnum action, Date time, String userId, String middlewareId) {
        this();
        this.ldapDn = ldapDn;
        // Unlike the string variant, a null action is stored as given and replaces the CREATE
        // default.
        this.action = action;
        setTime(time);
        this.userId = userId;
        this.middlewareId = middlewareId;
    }

    /**
     * @param ldapDn
     * @param action
     * @param time
     * @param userId
     * @param middlewareId
     * @param organizations
     * @param missions
     */
    public DtoAuditHistory(String ldapDn, AuditHistoryActionEnum action, Date time, String userId, String middlewareId, Set<String> organizations,
            Set<String> missions) {
        this(ldapDn, action, time, userId, middlewareId);
        // The given sets replace the default TreeSets and are kept as they are. If one is null,
        // the add and remove methods for it throw NullPointerException.
        this.organizations = organizations;
        this.missions = missions;
    }

    public void addMission(String missionDn) {
        this.missions.add(missionDn);
    }

    public void addMissions(Set<String> missionsDn) {
        this.missions.addAll(missionsDn);
    }

    public void addOrganization(String organizationDn) {
        this.organizations.add(organizationDn);
    }

    public void addOrganizations(Set<String> organizationsDn) {
        this.organizations.addAll(organizationsDn);
    }

    @Override
    public int compareTo(DtoAuditHistory otherAuditHistory) {

        // If the other entry is null, the result is -1. Two entries with ids order by id; when
        // either has no id they order by time. The time is never null, because every constructor
        // sets it and setTime ignores null.
        if (otherAuditHistory != null) {
            int result = -1;

            if (getId() == null || otherAuditHistory.getId() == null) {
                result = time.compareTo(otherAuditHistory.getTime());
            } else {
                result = id.compareTo(otherAuditHistory.id);
            }

            return result;
        }
        return -1;
    }

    public AuditHistoryActionEnum getAction() {
        return action;
    }

    public DataHandler getBackup() {
        return backup;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @return the ldapDn
     */
    public String getLdapDn() {
        return ldapDn;
    }

    /**
     * @return the middlewareId
     */
    public String getMiddlewareId() {
        return middlewareId;
    }

    public Set<String> getMissions() {
        return missions;
    }

    public Set<String> getOrganizations() {
        return organizations;
    }

    /**
     * Returns a copy so that callers cannot change the stored time.
     */
    public Date getTime() {
        if (time == null) {
            return null;
        }

        return new Date(time.getTime());
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    public void removeMission(String missionDn) {
        this.missions.remove(missionDn);
    }

    public void removeOrganization(String organizationDn) {
        this.organizations.remove(organizationDn);
    }

    public void setAction(AuditHistoryActionEnum action) {
        this.action = action;
    }

    public void setBackup(DataHandler backup) {
        this.backup = backup;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @param ldapDn
     *            the ldapDn to set
     */
    public void setLdapDn(String ldapDn) {
        this.ldapDn = ldapDn;
    }

    /**
     * @param middlewareId
     *            the middlewareId to set
     */
    public void setMiddlewareId(String middlewareId) {
        this.middlewareId = middlewareId;
    }

    /**
     * Stores a copy of the date. A null argument is ignored and the previous time stays.
     */
    public void setTime(Date time) {
        if (time != null) {
            this.time = new Date(time.getTime());
        }
    }

    /**
     * @param userId
     *            the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
