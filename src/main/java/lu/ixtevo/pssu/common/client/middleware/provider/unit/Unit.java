/*
 * Base model of a tracked unit. Identity fields are fixed at construction: the id, the id with a
 * prefix, the type, the name and the sub-device ids. Around them sit mutable address and contact
 * details, a phone set, a modification time and the latest location data. Subclasses supply the
 * prefix, and getIdWithoutPrefix strips either known prefix off again. setLocationData keeps a
 * per-unit location archive cache in step with the archive time range of each new LocationData.
 * isModificationTimeOlderThan and containsMetaUpdate compare this unit with another one. If the
 * ids differ, each logs a warning and returns false.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.unit;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveCache;
import lu.ixtevo.pssu.common.client.middleware.provider.Phone;
import lu.ixtevo.pssu.common.client.middleware.provider.PhoneType;
import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationData;
import lu.ixtevo.tools.android.AndroidLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Unit {

    /**
     * determineType turns a text value into one of these constants, case-insensitively, with
     * UNDEFINED as the fallback.
     */
    public enum Type {
        AIRPLANE, CAR, CONTAINER, DOG, HELICOPTER, NOSACOCOMPACT, NOSACORAPID, NOSACOREGULAR, SHIP, TRUCK, UNDEFINED, USER;
    }

    private static final Logger log = LoggerFactory.getLogger(AndroidLogger
            .getAndroidLoggerName(Unit.class));

    private String country;
    private String description;
    private String email;
    private final String id;
    /**
     * The subclass prefix joined to the id. For example, a VehicleUnit with id "42" gets
     * "vehicle_42".
     */
    private final String idPrefixed;
    private String localityName;
    private LocationData locationData;
    /**
     * Created or given a new range by setLocationData, and set to null when the location data is
     * cleared.
     */
    private ArchiveCache<LocationArchiveItem> locationTrace;
    /**
     * Set to the construction time. It changes only through setModTime.
     */
    private Date modTime;
    private final String name;
    private String postalCode;
    private final Set<Phone> phones;
    private String streetAddress;
    /**
     * Never null: either the shared empty set or a read-only copy made in the constructor, so
     * later changes to the caller's set do not show through.
     */
    private final Set<String> subDeviceIds;
    private final Type type;

    public Unit(final String id, final String cnPrefix, final Type type, final String name,
            final Set<String> subDeviceIds) {
        // All four identity arguments are required. Only subDeviceIds may be null.
        if (id == null || type == null || name == null || cnPrefix == null) {
            throw new IllegalArgumentException(String.format(
                    "Invalid null parameter, id=%s, type=%s, name=%s, prefix=%s", id, type, name,
                    cnPrefix));
        }

        this.id = id;
        this.modTime = new Date();
        this.type = type;
        this.name = name;
        this.idPrefixed = cnPrefix + id;
        // Null or empty input becomes the immutable empty set. Any other input is copied and
        // wrapped read-only.
        if ((subDeviceIds == null) || (subDeviceIds.size() <= 0)) {
            this.subDeviceIds = Collections.emptySet();
        } else {
            this.subDeviceIds = Collections.unmodifiableSet(new HashSet<String>(subDeviceIds));
        }
        // The field is final, but the set can still change: setPhones and addPhone alter its
        // contents in place.
        this.phones = new HashSet<Phone>();
    }

    /**
     * Check if the current Unit is older than the given one
     *
     * @param newUnit
     * @return true if this current Unit is older than newUnit
     */
    public boolean isModificationTimeOlderThan(final Unit newUnit) {
        if (newUnit == null) {
            // newUnit might be null -> this is always older
            return true;
        }

        // Units with different ids cannot be compared. The mismatch is logged and reported as not
        // older.
        if (!this.id.equals(newUnit.id)) {
            Unit.log.warn(String.format(
                    "Invalid comparison of Unit instances, different Ids: '%s' != '%s'", this.id,
                    newUnit.id));
            return false;
        }

        // Only a strictly earlier time counts. Two units both stamped at 1000 ms give false.
        if (this.modTime.before(newUnit.modTime)) {
            return true;
        }

        return false;
    }

    /**
     * @param newUnit
     * @return true if newUnit contains meta data updates, which should update the current Unit
     */
    @Deprecated
    public boolean containsMetaUpdate(final Unit newUnit) {
        if (newUnit == null) {
            // newUnit might be null -> this contains update
            return true;
        }

        if (!this.id.equals(newUnit.id)) {
            Unit.log.warn(String.format(
                    "Invalid comparison of Unit instances, different Ids: '%s' != '%s'", this.id,
                    newUnit.id));
            return false;
        }

        // A name change returns true at once, before the longer field-by-field check runs.
        if (!this.name.equals(newUnit.getName())) {
            // make the name update as fast as possible
            return true;
        }

        // An optional text field counts as changed when exactly one side is null, or when both are
        // set but differ. modTime is compared by its millisecond value. Sub-device ids and phones
        // are then compared as sets. Location data plays no part here.
        if ((newUnit.type != this.type)
                || ((this.modTime == null) != (newUnit.modTime == null))
                || ((this.modTime != null) && (this.modTime.getTime() != newUnit.modTime.getTime()))
                || ((this.description == null) != (newUnit.description == null))
                || ((this.country == null) != (newUnit.country == null))
                || ((this.email == null) != (newUnit.email == null))
                || ((this.postalCode == null) != (newUnit.postalCode == null))
                || ((this.streetAddress == null) != (newUnit.streetAddress == null))
                || ((this.localityName == null) != (newUnit.localityName == null))
                || ((this.description != null) && !this.description.equals(newUnit.description))
                || ((this.country != null) && !this.country.equals(newUnit.country))
                || ((this.email != null) && !this.email.equals(newUnit.email))
                || ((this.postalCode != null) && !this.postalCode.equals(newUnit.postalCode))
                || ((this.streetAddress != null) && !this.streetAddress
                        .equals(newUnit.streetAddress))
                || ((this.localityName != null) && !this.localityName.equals(newUnit.localityName))
                || this.containsDeviceIdsUpdate(newUnit.subDeviceIds)
                || this.containsPhonesUpdate(newUnit.phones)) {
            return true;
        }

        return false;
    }

    /**
     * @return true if phone number check is different
     */
    private boolean containsPhonesUpdate(final Set<Phone> otherPhones) {

        // A set that is null on only one side counts as a change.
        if ((this.phones == null) != (otherPhones == null)) {
            // if one is null the other is not -> contains update
            return true;
        }

        // Different sizes mean a change. With equal sizes, the loop below only has to look for
        // each local phone in the other set.
        if ((otherPhones != null) && (this.phones.size() != otherPhones.size())) {
            // normal array length comparison
            return true;
        }

        if (otherPhones != null) {
            // check individual phone comparison on the 2 same length arrays
            for (final Phone phone : this.phones) {
                boolean found = false;
                for (final Phone otherPhone : otherPhones) {
                    // Phones match by type and number alone, not by Phone.equals.
                    if (phone.getPhoneType().equals(otherPhone.getPhoneType())
                            && phone.getNumberOrIdentifier().equals(otherPhone.getNumberOrIdentifier())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return true;
                }
            }
        }

        // otherwise return false
        return false;
    }

    /**
     * @param newSubDeviceIds
     * @return true if newSubDeviceIds contains an update compared to stored subDeviceIds. Should
     *         not be null
     */
    private boolean containsDeviceIdsUpdate(final Set<String> newSubDeviceIds) {
        // A set that is null on only one side counts as a change.
        if ((this.subDeviceIds == null) != (newSubDeviceIds == null)) {
            // if one is null the other is not -> contains update
            return true;
        }

        // Different sizes mean a change. The pairwise walk below needs equal sizes so that the
        // other iterator is never used up early.
        if ((newSubDeviceIds != null) && (this.subDeviceIds.size() != newSubDeviceIds.size())) {
            // normal array length comparison
            return true;
        }

        // Copying both sets into TreeSets sorts them, so equal-size sets can be compared element
        // by element. For example, {b, a} and {a, b} both become [a, b] and match.
        final SortedSet<String> subDeviceIdsSortedThis = new TreeSet<String>(this.subDeviceIds);
        final SortedSet<String> subDeviceIdsSortedOther = new TreeSet<String>(newSubDeviceIds);
        final Iterator<String> otherIterator = subDeviceIdsSortedOther.iterator();

        // check individual subDeviceId comparison on the 2 same length and ordered arrays.
        for (final String subDeviceId : subDeviceIdsSortedThis) {
            // Moves one step in the other set for each element here, keeping the two sorted walks
            // aligned.
            final String newSubDeviceId = otherIterator.next();
            if (subDeviceId == null) {
                Unit.log.error("subDeviceId is null!!!");
            } else if (!subDeviceId.equals(newSubDeviceId)) {
                return true;
            }
        }

        return false;
    }

    public String getDescription() {
        return this.description;
    }

    public String getCountry() {
        return this.country;
    }

    public String getEmail() {
        return this.email;
    }

    public String getId() {
        return this.id;
    }

    /**
     * @return the idPrefixed
     */
    public final String getIdPrefixed() {
        return this.idPrefixed;
    }

    /**
     * @param idPrefixed
     * @return id without the prefix
     */
    public final static String getIdWithoutPrefix(final String idPrefixed) {
        final String id;
        // Tries the vehicle prefix first, then the user prefix. For example, "user_7" gives "7".
        // Any other input is logged and gives null.
        if (idPrefixed.startsWith(VehicleUnit.VEHICLE_CN_PREFIX)) {
            id = idPrefixed.substring(VehicleUnit.VEHICLE_CN_PREFIX.length());
        } else if (idPrefixed.startsWith(UserUnit.USER_CN_PREFIX)) {
            id = idPrefixed.substring(UserUnit.USER_CN_PREFIX.length());
        } else {
            // problem here
            Unit.log.error(String.format(
                    "Cannot unprefix id %s, it does not start with an existing prefix.",
                    idPrefixed));
            id = null;
        }
        return id;
    }

    public LocationArchiveItem getLocation() {
        if (this.locationData == null) {
            return null;
        }
        // Null while no location data is set. Otherwise this is the latest entry of that data.
        return this.locationData.getLatestLocation();
    }

    /**
     * @return the locationData
     */
    public LocationData getLocationData() {
        return this.locationData;
    }

    /**
     * @return true if the unit has already a location, false in the other case
     */
    public boolean isLocalized() {
        return this.locationData != null;
    }

    /**
     * GetModTime
     *
     * @return the modTime
     */
    public Date getModTime() {
        return this.modTime;
    }

    public String getName() {
        return this.name;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public String getStreetAddress() {
        return this.streetAddress;
    }

    public Set<String> getSubDeviceIds() {
        return this.subDeviceIds;
    }

    public Type getType() {
        return this.type;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    /**
     * @param locationData the locationData to set
     */
    public void setLocationData(final LocationData locationData) {
        // Clearing the location data drops the archive cache along with it.
        if (locationData == null) {
            this.locationTrace = null;
        } else {
            // The first data set after none creates a new cache over the archive's time range.
            // Later data reuses the existing cache and only updates its available range.
            final TimeRange range = locationData.getArchiveSummary().getTimeRange();
            if (this.locationTrace == null) {
                this.locationTrace = new ArchiveCache<LocationArchiveItem>(range);
            } else {
                this.locationTrace.setAvailableRange(range);
            }
        }
        // Stored after the cache update. isLocalized reports only whether this field is set.
        this.locationData = locationData;
    }

    /**
     * @return location archive item cache for this unit
     */
    public ArchiveCache<LocationArchiveItem> getLocationArchiveCache() {
        return this.locationTrace;
    }

    /**
     * Set last modification time
     *
     * @param modTime
     */
    public void setModTime(final Date modTime) {
        this.modTime = modTime;
    }

    public void setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
    }

    public void setLocalityName(final String localityName) {
        this.localityName = localityName;
    }

    public String getLocalityName() {
        return this.localityName;
    }

    public void setStreetAddress(final String streetAddress) {
        this.streetAddress = streetAddress;
    }

    /**
     * @return the phones
     */
    public Set<Phone> getPhones() {
        return this.phones;
    }

    /**
     * Returns the number of the first phone of the given type in the set's iteration order, or
     * null if none matches. With several phones of one type, which one is picked depends on the
     * HashSet order.
     */
    public String getPhoneNumber(final PhoneType phoneType) {
        for (final Phone phone : this.phones) {
            if (phoneType.equals(phone.getPhoneType())) {
                return phone.getNumberOrIdentifier();
            }
        }
        return null;
    }

    /**
     * Looks up the cell number only. Returns null if the unit has none.
     */
    public String getPhoneNumberMobileFirst() {
        String number;
        number = this.getPhoneNumber(PhoneType.CELL);

        return number;
    }

    /**
     * Prefers the work number and falls back to home. Returns null if neither exists.
     */
    public String getPhoneNumberFixFirst() {
        String number;
        number = this.getPhoneNumber(PhoneType.WORK);
        if (number == null) {
            number = this.getPhoneNumber(PhoneType.HOME);
        }
        return number;
    }

    /**
     * @param phones the phones to set
     */
    public void setPhones(final Set<Phone> phones) {
        // Replaces the contents in place because the field is final. The set is emptied before the
        // new phones are added.
        this.phones.clear();
        this.phones.addAll(phones);
    }

    public void addPhone(final Phone phone) {
        this.phones.add(phone);
    }

    /**
     * Converts the text to upper case in the root locale, so "truck" gives TRUCK. An unknown name
     * or a null input only logs a warning and returns UNDEFINED.
     */
    public static Type determineType(final String typeLdap) {
        Type type = Type.UNDEFINED;
        try {
            type = Type.valueOf(typeLdap.toUpperCase(Locale.ROOT));
        } catch (final IllegalArgumentException exc) {
            Unit.log.warn(String.format("Vehicle type %s unknown -> default type kept", typeLdap));
        } catch (final NullPointerException exc) {
            Unit.log.warn(String.format("Vehicle type not present"));
        }
        return type;
    }

}
