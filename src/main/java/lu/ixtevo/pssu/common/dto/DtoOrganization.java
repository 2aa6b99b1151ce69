/*
 * Holds descriptive data for an organization as a mutable bean: a display name, a description,
 * category and type labels, a unique id and a picture flag. Each field has a plain getter and
 * setter, and toString lists all six values.
 */
package lu.ixtevo.pssu.common.dto;

public class DtoOrganization {
    private String description;
    private String organizationCategoryType;
    private String organizationType;
    private String uniqueId;
    /**
     * Defaults to FALSE so a new instance reports no picture, but the setter accepts null, after
     * which the getter returns null.
     */
    private Boolean hasPicture = Boolean.FALSE;
    private String displayName;

    public DtoOrganization() {
    }

    /**
     * Sets only the display name; every other field keeps its default, null or FALSE for
     * hasPicture.
     */
    public DtoOrganization(String displayNameFromSE) {
        this.displayName = displayNameFromSE;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Boolean getHasPicture() {
        return hasPicture;
    }

    public String getOrganizationCategoryType() {
        return organizationCategoryType;
    }

    public String getOrganizationType() {
        return organizationType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public void setHasPicture(final Boolean hasPicture) {
        this.hasPicture = hasPicture;
    }

    public void setOrganizationCategoryType(final String organizationCategoryType) {
        this.organizationCategoryType = organizationCategoryType;
    }

    public void setOrganizationType(final String organizationType) {
        this.organizationType = organizationType;
    }

    public void setUniqueId(final String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // Null fields appear as the text "null" in this output.
        return "DtoOrganization [description=" + description + ", organizationCategoryType=" + organizationCategoryType
                + ", organizationType=" + organizationType + ", uniqueId=" + uniqueId + ", displayName=" + displayName
                + ", hasPicture=" + hasPicture + "]";
    }

}
