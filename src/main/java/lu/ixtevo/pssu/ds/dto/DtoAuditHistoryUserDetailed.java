package lu.ixtevo.pssu.ds.dto;

import java.util.Date;
import java.util.Set;

import javax.xml.ws.soap.MTOM;

/**
 * Audit entry that also carries the user's first name, last name and primary mail. Every
 * constructor only passes through to the parent, so these three stay null until they are set.
 */
@MTOM(enabled = true)
public class DtoAuditHistoryUserDetailed extends DtoAuditHistory {

    /**
     * This class has its own serialVersionUID, separate from the parent's. Keep it unchanged while
     * the serialized form stays compatible.
     */
    private static final long serialVersionUID = -2629035264395448370L;
    private String firstname, lastname, primaryMail;

    /**
     * The parent's no-arg constructor still runs, so the defaults are the current time, CREATE and
     * empty organization and mission sets.
     */
    public DtoAuditHistoryUserDetailed() {
    }

    /**
     * @param id
     * @param ldapDn
     * @param action
     * @param time
     * @param userId
     * @param middlewareId
     */
    public DtoAuditHistoryUserDetailed(Long id, String ldapDn, AuditHistoryActionEnum action, Date time, String userId, String middlewareId) {
        super(id, ldapDn, action, time, userId, middlewareId);
    }

    /**
     * @param ldapDn
     * @param action
     * @param time
     * @param userId
     * @param middlewareId
     */
    public DtoAuditHistoryUserDetailed(String ldapDn, String action, Date time, String userId, String middlewareId) {
        // The action string follows the parent's rule. A blank value keeps CREATE; any other value
        // must match a constant after trimming and upper-casing.
        super(ldapDn, action, time, userId, middlewareId);
    }

    /**
     * @param ldapDn
     * @param action
     * @param time
     * @param userId
     * @param middlewareId
     */
    public DtoAuditHistoryUserDetailed(String ldapDn, AuditHistoryActionEnum action, Date time, String userId, String middlewareId) {
        super(ldapDn, action, time, userId, middlewareId);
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
    public DtoAuditHistoryUserDetailed(String ldapDn, AuditHistoryActionEnum action, Date time, String userId, String middlewareId,
            Set<String> organizations, Set<String> missions) {
        // The organization and mission sets are stored as given, not copied.
        super(ldapDn, action, time, userId, middlewareId, organizations, missions);
    }

    /**
     * @return the firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * @return the lastname
     */
    public String getLastname() {
        return lastname;
    }

    /**
     * @return the primaryMail
     */
    public String getPrimaryMail() {
        return primaryMail;
    }

    /**
     * @param firstname
     *            the firstname to set
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * @param lastname
     *            the lastname to set
     */
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * @param primaryMail
     *            the primaryMail to set
     */
    public void setPrimaryMail(String primaryMail) {
        this.primaryMail = primaryMail;
    }

}
