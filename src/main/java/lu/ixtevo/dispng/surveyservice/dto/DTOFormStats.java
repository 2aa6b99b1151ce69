/*
 * Immutable summary of a set of documents: a creation date, a last modification date and a count,
 * built either directly or through the fluent builder. The builder's constructor is
 * package-private, so code outside this package obtains one through builder().
 */
package lu.ixtevo.dispng.surveyservice.dto;

import java.util.Date;

public class DTOFormStats {

    private final Date documentCreationDate;

    private final Date documentLastModificationDate;

    private final int documentCount;

    /**
     * Stores the Date objects as given, so a caller who mutates one afterwards changes this
     * summary too.
     */
    public DTOFormStats(Date documentCreationDate, Date documentLastModificationDate, int documentCount) {
        this.documentCreationDate = documentCreationDate;
        this.documentLastModificationDate = documentLastModificationDate;
        this.documentCount = documentCount;
    }

    public static DTOFormStatsBuilder builder() {
        return new DTOFormStatsBuilder();
    }

    public Date getDocumentCreationDate() {
        return documentCreationDate;
    }

    public Date getDocumentLastModificationDate() {
        return documentLastModificationDate;
    }

    public int getDocumentCount() {
        return documentCount;
    }

    /**
     * Each setter returns the builder for chaining; fields never set stay null or 0, so
     * builder().build() yields null dates and a count of 0.
     */
    public static class DTOFormStatsBuilder {
        private int documentCount;
        private Date documentCreationDate;
        private Date documentLastModificationDate;

        DTOFormStatsBuilder() {
        }

        public DTOFormStatsBuilder documentCount(int documentCount) {
            this.documentCount = documentCount;
            return this;
        }

        public DTOFormStatsBuilder documentCreationDate(Date documentCreationDate) {
            this.documentCreationDate = documentCreationDate;
            return this;
        }

        public DTOFormStatsBuilder documentLastModificationDate(Date documentLastModificationDate) {
            this.documentLastModificationDate = documentLastModificationDate;
            return this;
        }

        public DTOFormStats build() {
            return new DTOFormStats(documentCreationDate, documentLastModificationDate, documentCount);
        }

        @Override
        public String toString() {
            return "DTOFormStats.DTOFormStatsBuilder(documentCreationDate=" + this.documentCreationDate + ", documentLastModificationDate=" + this.documentLastModificationDate + ", documentCount=" + this.documentCount + ")";
        }
    }
}
