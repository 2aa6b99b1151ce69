package lu.ixtevo.pssu.ds.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lu.ixtevo.pssu.common.dto.UnitId;
import lu.ixtevo.pssu.common.enums.UnitStatusType;
import lu.ixtevo.pssu.common.enums.resourcetype.PhoneTypeEnum;
import lu.ixtevo.pssu.ds.resources.LocationStatusEnum;
import lu.ixtevo.tools.quality.TypeSafe;

/**
 * Common PSSU 'concrete' units.
 * 
 *         TODO Unit must have an orphan indicator!!!!
 * 
 */
public abstract class PSSUUnit {

    /** All possible communication URI strings. */
    private final List<TypeValueComment> communicationUris = new ArrayList<>();

    /** All possible mails. */
    private List<String> mails = new ArrayList<>();

    /** The number of devices associated to the unit. */
    private int numberOfAssociatedDevices = 0;

    /** List of phones. */
    private final List<TypeValueComment> phones = new ArrayList<>();

    /** The type. */
    private String type;

    /** The UID UUID for example. */
    private String uid;

    /**
     * A set of special status. Key is a 'scope' : UOCOM, ZOC, ... Scope can have any value. The
     * scope must be seen as a 'namespace' for the status.
     */
    private Map<String, Map<UnitStatusType, String>> status;

    /**
     * Date is mutable, so the getter and setter copy it and the stored instance is never shared
     * with callers.
     */
    private Date modifyTimestamp;

    /**
     * A URI whose type already exists overwrites that entry instead of being appended.
     */
    public void addCommunicationUri(TypeValueComment communicationUri) {
        addUniqueTypeValueCommentToList(communicationUris, communicationUri);
    }

    public void addMail(String mail) {
        TypeSafe.collectionAddNotNull(mails, mail);
    }

    /**
     * A phone whose type already exists overwrites that entry instead of being appended.
     */
    public void addPhone(TypeValueComment phone) {
        addUniqueTypeValueCommentToList(phones, phone);
    }

    /**
     * Add an element to a list and ensure that it does not already exist, by checking for duplicates
     * based on the type.
     * 
     * @param list
     *            The list.
     * @param element
     *            The element.
     */
    protected void addUniqueTypeValueCommentToList(List<TypeValueComment> list, TypeValueComment element) {
        // The first entry whose type matches case-insensitively gets the new value and comment;
        // the entry object stays in its place. Entries with a null type never match, and an
        // element with a null type is always appended.
        boolean foundByType = false;

        // Must check or replace the TypeValueComment already present.
        for (TypeValueComment typeValueComment : list) {
            if (typeValueComment.getType() != null && typeValueComment.getType().equalsIgnoreCase(element.getType())) {
                typeValueComment.setValue(element.getValue());
                typeValueComment.setComment(element.getComment());

                foundByType = true;
                break;
            }
        }

        if (!foundByType) {
            TypeSafe.collectionAddNotNull(list, element);
        }
    }

    /**
     * Equality depends only on exact class and uid, so two units of the same class with null uids
     * are equal. This must stay in step with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PSSUUnit other = (PSSUUnit) obj;
        if (uid == null) {
            if (other.uid != null) {
                return false;
            }
        } else if (!uid.equals(other.uid)) {
            return false;
        }
        return true;
    }

    public List<TypeValueComment> getCommunicationUris() {
        return communicationUris;
    }

    /**
     * Get the unit location status for a given scope.
     * 
     * @param scope
     *            The scope (should be never {@code null}).
     * @return The location status. By default, if there is no location status, we consider the
     *         situation as UNKNOWN.
     */
    public LocationStatusEnum getLocationStatus(String scope) {
        LocationStatusEnum locationStatus = LocationStatusEnum.UNKNOWN;

        // getStatus() creates the map when it is missing, which keeps the status.get call below
        // from hitting a null field.
        if (getStatus().containsKey(scope)) {
            // Get the status.
            Map<UnitStatusType, String> scopeStatus = status.get(scope);

            // Get the unit status
            if (scopeStatus != null && scopeStatus.containsKey(UnitStatusType.LOCATION)) {
                locationStatus = LocationStatusEnum.findByValue(scopeStatus.get(UnitStatusType.LOCATION));
            }
        }

        return locationStatus;
    }

    public List<String> getMails() {
        return mails;
    }

    /**
     * The last modification date of the unit.
     * 
     * @return The last modification date, maybe {@code null}.
     */
    public Date getModifyTimestamp() {
        if (modifyTimestamp == null) {
            return null;
        }
        // Returns a copy, so changing the result does not change this unit.
        return new Date(modifyTimestamp.getTime());
    }

    public int getNumberOfAssociatedDevices() {
        return numberOfAssociatedDevices;
    }

    public String getPhoneNumber(PhoneTypeEnum searchType) {
        String phoneNumber = null;

        // Find the phone number.
        for (TypeValueComment phone : phones) {
            // Matches by exact type name after upper-casing, so "work" matches WORK. The first
            // match wins. A phone with a null type throws NullPointerException.
            if (phone.getType().toUpperCase().equals(searchType.name())) {
                phoneNumber = phone.getValue();
                break;
            }
        }

        return phoneNumber;
    }

    /**
     * Get the work phone, or the home phone if there is no work phone.
     * 
     * @return
     */
    public String getPhoneNumberFixFirst() {
        // The work number is tried first and the home number is the fallback; null if neither
        // exists.
        String phoneNumber = getPhoneNumber(PhoneTypeEnum.WORK);
        if (phoneNumber != null) {
            return phoneNumber;
        }

        return getPhoneNumber(PhoneTypeEnum.HOME);
    }

    /**
     * Get the mobile phone, or {@code null} if there is none.
     * 
     * @return
     */
    public String getPhoneNumberMobileFirst() {
        // There is no fallback to other types; only a mobile number or null is returned.
        String phoneNumber = getPhoneNumber(PhoneTypeEnum.MOBILE);
        if (phoneNumber != null) {
            return phoneNumber;
        }

        return null;
    }

    /**
     * Get all the phones similar to a given type.
     * 
     * @param type
     *            The type to search (for example 'MOBILE').
     * @return The similar phones (maybe empty and at most equals to one, but the device can have n
     *         equal or similar phone type).
     */
    public Set<String> getPhoneNumbersTypesSimilarTo(PhoneTypeEnum type) {
        Set<String> phoneNumbers = new HashSet<>();

        // Find the phone number.
        for (TypeValueComment phone : phones) {
            // Uses a substring match, so a type such as "WORK_MOBILE" also matches MOBILE. The set
            // drops duplicate numbers.
            if (phone.getType().toUpperCase().contains(type.name())) {
                phoneNumbers.add(phone.getValue());
            }
        }

        return phoneNumbers;
    }

    public List<TypeValueComment> getPhones() {
        return phones;
    }

    /**
     * Get all the mobile phones, even if sothers phone number contains the same string
     * 'MOBILE'.
     * 
     * @return
     */
    public Set<String> getPhonesNumberMobile() {
        return getPhoneNumbersTypesSimilarTo(PhoneTypeEnum.MOBILE);
    }

    /**
     * Get the various statuses. See {@link #status}.
     * 
     * @return A map with the various statuses.
     */
    public Map<String, Map<UnitStatusType, String>> getStatus() {
        if (status == null) {
            // Created on first access so callers can put scopes into the returned map directly.
            status = new HashMap<>(3);
        }
        return status;
    }

    public String getType() {
        return type;
    }

    /**
     * Get the UID of the unit.
     * 
     * @return The UID, maybe {@code null}.
     */
    public String getUid() {
        return uid;
    }

    /**
     * Get the identification of the device. Returned type depends of the implementation side
     * (client/server)
     * 
     * @return The device identification on a specific format.
     */
    public abstract UnitId getUnitId();

    // ---------------------------------------------------------------------------
    // Implementation
    // ---------------------------------------------------------------------------

    @Override
    public int hashCode() {
        // The hash depends only on uid, matching equals. Changing uid while the unit sits in a
        // hash-based collection makes it unreachable there.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((uid == null) ? 0 : uid.hashCode());
        return result;
    }

    /**
     * Merges entries through addCommunicationUri rather than replacing the list. Existing entries
     * are kept, entries with the same type are overwritten, and a null list throws.
     */
    public void setCommunicationUris(List<TypeValueComment> communicationUris) {
        for (TypeValueComment uri : communicationUris) {
            addCommunicationUri(uri);
        }
    }

    /**
     * Set the unit location status for a given scope.
     * 
     * @param scope
     *            The scope (should be never {@code null}).
     * @param locationStatus
     *            The location status.
     */
    public void setLocationStatus(String scope, LocationStatusEnum locationStatus) {
        // This new map is used only when the scope is absent. An existing scope map is updated in
        // place, keeping its other status entries.
        Map<UnitStatusType, String> scopeStatus = new HashMap<>(1);

        if (getStatus().containsKey(scope)) {
            scopeStatus = getStatus().get(scope);
        }

        // Get the unit status and add it.
        scopeStatus.put(UnitStatusType.LOCATION, locationStatus.getType());

        getStatus().put(scope, scopeStatus);
    }

    public void setMails(List<String> mails) {
        // Unlike phones and URIs, mails are replaced wholesale by the caller's list reference.
        this.mails = mails;
    }

    public void setModifyTimestamp(Date modifyTimestamp) {
        if (modifyTimestamp == null) {
            this.modifyTimestamp = null;
        } else {
            this.modifyTimestamp = new Date(modifyTimestamp.getTime());
        }
    }

    /**
     * No range check is done; any int, including a negative one, is stored.
     */
    public void setNumberOfAssociatedDevices(int numberOfDevices) {
        this.numberOfAssociatedDevices = numberOfDevices;
    }

    /**
     * Merges entries through addPhone, so phones of the same type overwrite existing ones instead
     * of replacing the whole list.
     */
    public void setPhones(List<TypeValueComment> list) {
        for (TypeValueComment phone : list) {
            addPhone(phone);
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set the UID of the unit.
     * 
     * @param uid
     *            The UID.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "PSSUUnit [communicationUris=" + communicationUris + ", mails=" + mails + ", modifyTimestamp=" + modifyTimestamp + ", phones=" + phones + ", type="
                + type + ", uid=" + uid + ", numberOfAssociatedDevices=" + numberOfAssociatedDevices + ", status=" + status + "]";
    }
}
