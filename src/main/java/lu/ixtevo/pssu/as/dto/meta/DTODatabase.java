/*
 * Describes a database by name plus an optional schema holding a version number. Databases sort by
 * name alone, so the schema never affects ordering.
 */
package lu.ixtevo.pssu.as.dto.meta;

public class DTODatabase implements Comparable<DTODatabase>
{

    private String name;
    private DatabaseSchema schema;

    /**
     * Inner, non-static class, so each schema instance is tied to an enclosing DTODatabase, as
     * when the two-argument constructor creates one.
     */
    class DatabaseSchema
    {
        private Long version;

        public DatabaseSchema()
        {
        }

        public DatabaseSchema(final Long version)
        {
            this();
            this.version = version;
        }

        public Long getVersion()
        {
            return version;
        }

        public void setVersion(final Long version)
        {
            this.version = version;
        }
    }

    /**
     * Leaves schema null; only the two-argument constructor or setSchema(...) gives the database a
     * schema.
     */
    public DTODatabase(final String name)
    {
        this.name = name;
    }

    public DTODatabase(final String name, final Long version)
    {
        this(name);
        schema = new DatabaseSchema(version);
    }

    @Override
    public int compareTo(final DTODatabase database)
    {
        // Null names sort first, and two null names compare equal. Otherwise names compare
        // lexicographically.
        return (name == null ? (database.name == null ? 0 : -1)
                : (database.name == null ? 1 : name.compareTo(database.name)));
    }

    public String getName()
    {
        return name;
    }

    public DatabaseSchema getSchema()
    {
        return schema;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public void setSchema(final DatabaseSchema schema)
    {
        this.schema = schema;
    }

}
