/*
 * Abstract base for document transfer objects, holding a name, description, status, audit users
 * and dates, a template flag, and sets of tags, organizations and missions; subclasses supply only
 * getDocumentType. Construction stamps the creation date with the current time, and
 * setCreationDate also resets the modification date to match. A caller that wants distinct dates
 * must therefore set the creation date first and the modification date after. Dates are copied on
 * the way in and out, while the three sets are handed out and taken in as live references. equals
 * and hashCode cover every field here and require the exact same runtime class.
 */
package lu.ixtevo.dispng.surveyservice.dto;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

@Deprecated
public abstract class DTODocument {

    public static final int MAX_VARCHAR_RECORD_SIZE = 255;
    private Long id;
    private String name;
    private String description;
    private boolean template;
    // audit fields
    private String createdBy;
    private Date creationDate;
    private String modifiedBy;
    private Date modificationDate;

    private DTODocumentStatus status;

    /**
     * Each set starts empty so the add methods work without a prior setter; the setters below can
     * replace them, and after setTags(null) or setMissions(null) the matching add call throws
     * NullPointerException.
     */
    private Set<DTOTag> tags = new HashSet<>();
    private Set<DTOOrganization> organizations = new HashSet<>();
    private Set<DTOMission> missions = new HashSet<>();

    public boolean isTemplate() {
        return template;
    }

    /**
     * Every constructor path runs this, so a new document starts with a non-null creation date
     * equal to its modification date.
     */
    public DTODocument() {
        setCreationDate(new Date());
    }

    public abstract DTODocumentType getDocumentType();

    public void setTemplate(boolean template) {
        this.template = template;
    }

    /**
     * Each call adds a new DTOMission, and DTOMission does not override equals, so adding the same
     * id twice yields two entries in the set.
     */
    public void addMission(String mission) {
        this.missions.add(new DTOMission(mission));
    }

    /**
     * A null list is ignored; null entries inside the list are still passed on as mission ids.
     */
    public void addMissions(List<String> missions) {
        if (missions != null) {
            for (String mission : missions) {
                addMission(mission);
            }
        }
    }

    public void addOrganization(String organization) {
        this.organizations.add(new DTOOrganization(organization));
    }


    /**
     * Same null handling as addMissions: a null list adds nothing.
     */
    public void addTags(List<String> tags) {
        if (tags != null) {
            for (String tag : tags) {
                addTag(tag);
            }
        }
    }

    public void addTag(String tag) {
        this.tags.add(new DTOTag(tag));
    }


    /**
     * Calls the no-arg constructor and then stamps the creation date again, so both dates end as
     * the second timestamp. modifiedBy starts equal to createdBy, and the template flag is false
     * until a subclass changes it.
     */
    public DTODocument(final String name, final String description, final DTODocumentStatus status, final String createdBy) {
        this();
        this.name = name;
        this.description = description;
        this.status = status;
        this.createdBy = createdBy;
        modifiedBy = createdBy;
        setCreationDate(new Date());
        template = false;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public DTODocumentStatus getStatus() {
        return status;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * Returns a copy, so changing the returned object does not change this document; null stays
     * null.
     */
    public Date getModificationDate() {
        if (modificationDate == null) {
            return null;
        } else {
            return new Date(modificationDate.getTime());
        }
    }

    public Date getCreationDate() {
        if (creationDate == null) {
            return null;
        } else {
            return new Date(creationDate.getTime());
        }
    }

    /**
     * Returns the live set: adding to or removing from it changes this document and its hashCode.
     */
    public Set<DTOTag> getTags() {
        return tags;
    }

    public Set<DTOOrganization> getOrganizations() {
        return organizations;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setStatus(final DTODocumentStatus status) {
        this.status = status;
    }

    public void setModifiedBy(final String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    /**
     * Also overwrites modifiedBy, so call setModifiedBy after this when the two users differ.
     */
    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
        this.modifiedBy = this.createdBy;
    }

    public void setModificationDate(final Date date) {
        if (date == null) {
            this.modificationDate = null;
        } else {
            this.modificationDate = new Date(date.getTime());
        }
    }

    /**
     * Also overwrites the modification date with the same copied value, including null; for
     * example, setModificationDate(t2) followed by setCreationDate(t1) leaves both dates at t1.
     */
    public void setCreationDate(final Date date) {
        if (date == null) {
            this.creationDate = null;
        } else {
            this.creationDate = new Date(date.getTime());
        }
        this.modificationDate = this.creationDate;
    }

    public void setTags(final Set<DTOTag> tags) {
        this.tags = tags;
    }

    public void setOrganizations(@Nonnull final Set<DTOOrganization> organizations) {
        this.organizations = organizations;
    }

    public void setMissions(final Set<DTOMission> missions) {
        this.missions = missions;
    }

    public Set<DTOMission> getMissions() {
        return missions;
    }

    /**
     * Folds each field's hash in with multiplier 31 in a fixed order; template adds 1231 or 1237,
     * the same values Boolean.hashCode uses. Because the sets are live, changing them after the
     * document is placed in a hash-based collection changes this value.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (createdBy == null ? 0 : createdBy.hashCode());
        result = prime * result + (creationDate == null ? 0 : creationDate.hashCode());
        result = prime * result + (description == null ? 0 : description.hashCode());
        result = prime * result + (id == null ? 0 : id.hashCode());
        result = prime * result + (missions == null ? 0 : missions.hashCode());
        result = prime * result + (modificationDate == null ? 0 : modificationDate.hashCode());
        result = prime * result + (modifiedBy == null ? 0 : modifiedBy.hashCode());
        result = prime * result + (name == null ? 0 : name.hashCode());
        result = prime * result + (organizations == null ? 0 : organizations.hashCode());
        result = prime * result + (status == null ? 0 : status.hashCode());
        result = prime * result + (tags == null ? 0 : tags.hashCode());
        result = prime * result + (template ? 1231 : 1237);
        return result;
    }

    /**
     * The getClass check means a DTOForm never equals a DTOFilledForm or DTOFormModel, even with
     * identical base fields. Subclass fields such as modelId or data are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final DTODocument other = (DTODocument) obj;
        if (createdBy == null) {
            if (other.createdBy != null)
                return false;
        } else if (!createdBy.equals(other.createdBy))
            return false;
        if (creationDate == null) {
            if (other.creationDate != null)
                return false;
        } else if (!creationDate.equals(other.creationDate))
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (missions == null) {
            if (other.missions != null)
                return false;
        } else if (!missions.equals(other.missions))
            return false;
        if (modificationDate == null) {
            if (other.modificationDate != null)
                return false;
        } else if (!modificationDate.equals(other.modificationDate))
            return false;
        if (modifiedBy == null) {
            if (other.modifiedBy != null)
                return false;
        } else if (!modifiedBy.equals(other.modifiedBy))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (organizations == null) {
            if (other.organizations != null)
                return false;
        } else if (!organizations.equals(other.organizations))
            return false;
        // Status is an enum, so identity comparison is enough and also covers null on either side.
        if (status != other.status)
            return false;
        if (tags == null) {
            if (other.tags != null)
                return false;
        } else if (!tags.equals(other.tags))
            return false;
        if (template != other.template)
            return false;
        return true;
    }

    /**
     * Prints every base field; DTOForm and DTOFilledForm override this and print only their own
     * fields.
     */
    @Override
    public String toString() {
        return String.format("DTODocument [id=%s, name=%s, description=%s, template=%s, createdBy=%s, creationDate=%s, modifiedBy=%s, modificationDate=%s, status=%s, getTags()=%s, getOrganizations()=%s, getMissions()=%s]",
                id,
                name,
                description,
                template,
                createdBy,
                creationDate,
                modifiedBy,
                modificationDate,
                status,
                getTags(),
                getOrganizations(),
                getMissions()
        );
    }


}
