/*
 * Lightweight key for a document: id, name, modification date, status, template flag and type,
 * without the content or the tag, organization and mission sets of DTODocument. equals and
 * hashCode rest on id and name only, while ordering rests on name alone. As a result, two keys
 * with the same name and different ids compare as 0 yet are not equal.
 */
package lu.ixtevo.dispng.surveyservice.dto;

import java.util.Date;

public class DTODocumentKey implements Comparable<DTODocumentKey> {

    private Long id;
    private String name;
    private Date modificationDate;
    private DTODocumentStatus status;
    private boolean template;
    private DTODocumentType type;

    public DTODocumentKey() {
    }

    /**
     * A null type falls back to MODEL, and the date goes through setModificationDate so it is
     * copied.
     */
    public DTODocumentKey(Long id, final String name, final Date date, final boolean template, final DTODocumentStatus status, final DTODocumentType type) {
        this.id = id;
        this.name = name;
        setModificationDate(date);
        this.status = status;
        this.template = template;
        this.type = type == null ? DTODocumentType.MODEL : type;
    }

    public DTODocumentType getType() {
        return type;
    }

    /**
     * Unlike the constructor, this stores null as given.
     */
    public void setType(DTODocumentType type) {
        this.type = type;
    }

    /**
     * Nulls sort first: null against null gives 0, and null against "a" gives -1. Otherwise
     * String.compareTo decides case-sensitively, so "B" sorts before "a".
     */
    @Override
    public int compareTo(DTODocumentKey o) {
        final String mine = this.getName();
        final String theirs = o.getName();
        if (mine == null) {
            return theirs == null ? 0 : -1;
        }
        return theirs == null ? 1 : mine.compareTo(theirs);
    }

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
        final DTODocumentKey other = (DTODocumentKey) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }

        return true;
    }

    public Long getId() {
        return id;
    }

    public Date getModificationDate() {
        if (modificationDate == null) {
            return null;
        } else {
            return new Date(modificationDate.getTime());
        }
    }

    public String getName() {
        return name;
    }


    public DTODocumentStatus getStatus() {
        return this.status;
    }

    /**
     * Uses only id and name, matching equals; with both null the result is 31 * (31 * 1 + 0) + 0 =
     * 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (id == null ? 0 : id.hashCode());
        result = prime * result + (name != null ? name.hashCode() : 0);

        return result;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModificationDate(final Date date) {
        if (date == null) {
            this.modificationDate = null;
        } else {
            this.modificationDate = new Date(date.getTime());
        }
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setStatus(final DTODocumentStatus status) {
        this.status = status;
    }

    public void setTemplate(final boolean template) {
        this.template = template;
    }

    /**
     * Prints neither the type nor any document content.
     */
    @Override
    public String toString() {
        return String.format("DTOFormKey [id=%s, name=%s, modificationDate=%s, template=%s, status=%s]",
                id,
                name,
                modificationDate,
                template,
                status
        );
    }
}
