/*
 * Models one access entry: a PermissionEnum paired with a set of CRUD rights, convertible to and
 * from text of the form NAME;CRUD, where each of the four positions holds its right's letter or
 * '-'. parse checks the text against ACL_PATTERN, resolves the name with valueOf and fills a
 * HashSet from the four characters. asText writes the same layout through rightAsString, so
 * parsing its output gives an equal entry. areRightsGreaterOrEqualThan checks that one entry
 * covers another for the same permission, and union merges another entry's rights into this one's
 * set in place.
 */
package lu.ixtevo.tools.acl;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

import lu.ixtevo.tools.quality.TypeSafe;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Permission is a word describing a feature
 * <p>
 * Rights can be the union of {@link CrudEnum#Create}, {@link CrudEnum#Read}, {@link CrudEnum#Update} and/or
 * {@link CrudEnum#Delete}
 */
public final class Acl
{

    /**
     * XML binding writes each right as its upper-case XmlEnumValue name, while the text form used
     * by asText and parse uses the one-letter shortCrud.
     */
    @XmlEnum
    @XmlType(name = "crudEnum")
    public enum CrudEnum
    {
        @XmlEnumValue("CREATE")
        Create('C'),
        @XmlEnumValue("READ")
        Read('R'),
        @XmlEnumValue("UPDATE")
        Update('U'),
        @XmlEnumValue("DELETE")
        Delete('D');

        /**
         * Letter for this right in the four-character rights text; parse and rightAsString compare
         * and write it at the right's fixed position.
         */
        private char shortCrud;

        CrudEnum(final char shortCrud)
        {
            this.shortCrud = shortCrud;
        }

        public char getShortCrud()
        {
            return shortCrud;
        }
    }

    public final static String CREATE_PERMISSION = "create";
    /**
     * Must stay the same as the ';' written into ACL_PATTERN, because asText writes this separator
     * and parse only accepts the literal one.
     */
    private final static String CRUD_SEPARATOR = ";";
    public final static String DELETE_PERMISSION = "delete";
    /**
     * Written at a position of the rights text whose right is absent.
     */
    private final static char NONE_SHORT = '-';
    public final static String PSSU_PERMISSION_PREFIX_IN_UPPERCASE_WITHOUT_UNDERSCORE = "PSSU";
    public final static String PSSU_TOKEN = "PSSU_TOKEN";
    public final static String READ_PERMISSION = "read";
    public final static String UPDATE_PERMISSION = "update";
    /**
     * Group 1 is the permission name, made of letters, digits and underscores, later looked up
     * with PermissionEnum.valueOf; group 2 is exactly four characters from '-', C, R, U and D in
     * any order, so each position still has to be checked when decoding.
     */
    private static final Pattern ACL_PATTERN = Pattern.compile("([\\p{Alnum}_]+);([\\-CRUD]{4})");

    private final PermissionEnum permission;
    private final Set<CrudEnum> rights;

    public Acl(@Nonnull final PermissionEnum permission, @Nonnull final CrudEnum rights)
    {
        this.permission = permission;
        // EnumSet.of gives a mutable set holding just this right, so union can add to it later.
        this.rights = EnumSet.of(rights);
    }

    public Acl(@Nonnull final PermissionEnum permission, @Nonnull final Set<Acl.CrudEnum> rights)
    {
        this.permission = permission;
        // The caller's set is stored as is, so later union calls change that same set.
        this.rights = rights;
    }

    /**
     * Returns true only when both entries name the same permission and this entry holds every
     * right the other holds; extra rights here are allowed. Example: this CRU- against another
     * -R-- gives true, against ---D gives false, and another with no rights gives true.
     */
    public boolean areRightsGreaterOrEqualThan(@Nonnull final Acl acl)
    {
        if (permission != acl.getPermission())
        {
            return false;
        }

        if (acl.isCreate() && !isCreate())
        {
            return false;
        }

        if (acl.isDelete() && !isDelete())
        {
            return false;
        }

        if (acl.isRead() && !isRead())
        {
            return false;
        }

        if (acl.isUpdate() && !isUpdate())
        {
            return false;
        }

        return true;
    }

    public String asText()
    {
        return String.format("%s%s%s", permission, CRUD_SEPARATOR, rightAsString());
    }

    @Override
    public boolean equals(final Object o)
    {
        if (o == null)
        {
            return false;
        }

        if (!(o instanceof Acl))
        {
            return false;
        }

        final Acl acl = (Acl) o;

        // Sets compare by content, so an EnumSet from the first constructor equals a HashSet from
        // parse that holds the same rights.
        return permission == acl.permission && rights.equals(acl.getRights());
    }

    public PermissionEnum getPermission()
    {
        return permission;
    }

    public Set<CrudEnum> getRights()
    {
        return rights;
    }

    @Override
    public int hashCode()
    {
        // Hashes the permission and rights fields by reflection, the same two fields that equals
        // compares.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    public boolean isCreate()
    {
        return TypeSafe.collectionContains(rights, CrudEnum.Create);
    }

    public boolean isDelete()
    {
        return TypeSafe.collectionContains(rights, CrudEnum.Delete);
    }

    public boolean isRead()
    {
        return TypeSafe.collectionContains(rights, CrudEnum.Read);
    }

    public boolean isUpdate()
    {
        return TypeSafe.collectionContains(rights, CrudEnum.Update);
    }

    /**
     * Adds in place each right the other entry holds and this one lacks, through
     * TypeSafe.collectionAddNotNull; the other entry is only read and its permission is not
     * compared. Example: C--- united with -R-D leaves this entry as CR-D.
     */
    public void union(final Acl acl)
    {
        if (!isCreate() && acl.isCreate())
        {
            TypeSafe.collectionAddNotNull(rights, CrudEnum.Create);
        }

        if (!isRead() && acl.isRead())
        {
            TypeSafe.collectionAddNotNull(rights, CrudEnum.Read);
        }

        if (!isUpdate() && acl.isUpdate())
        {
            TypeSafe.collectionAddNotNull(rights, CrudEnum.Update);
        }

        if (!isDelete() && acl.isDelete())
        {
            TypeSafe.collectionAddNotNull(rights, CrudEnum.Delete);
        }
    }

    @Override
    public String toString()
    {
        return asText();
    }

    /**
     * Always four characters in the fixed order Create, Read, Update, Delete, each its letter or
     * '-': rights Read and Delete give -R-D.
     */
    private String rightAsString()
    {
        // First char: Create
        final StringBuilder sb = new StringBuilder();
        if (isCreate())
        {
            sb.append(CrudEnum.Create.getShortCrud());
        }
        else
        {
            sb.append(NONE_SHORT);
        }

        // Second char: Read
        if (isRead())
        {
            sb.append(CrudEnum.Read.getShortCrud());
        }
        else
        {
            sb.append(NONE_SHORT);
        }

        // Third char: Update
        if (isUpdate())
        {
            sb.append(CrudEnum.Update.getShortCrud());
        }
        else
        {
            sb.append(NONE_SHORT);
        }

        // Fourth char: Delete
        if (isDelete())
        {
            sb.append(CrudEnum.Delete.getShortCrud());
        }
        else
        {
            sb.append(NONE_SHORT);
        }

        return sb.toString();
    }

    /**
     * Decodes text such as PSSU_USERS;CR-D into PSSU_USERS with Create, Read and Delete; null or
     * non-matching text throws IllegalArgumentException, and so does an unknown name, through
     * valueOf.
     */
    public static Acl parse(final String text)
    {
        if (text == null)
        {
            throw new IllegalArgumentException("ACL is null");
        }

        final Matcher matcher = getMatcher(text);
        if (!matcher.matches())
        {
            throw new IllegalArgumentException("Invalid ACL (not matching): " + text);
        }

        if (matcher.groupCount() != 2)
        {
            throw new IllegalArgumentException("Invalid ACL (wrong count): " + text);
        }

        // First group: permission
        final PermissionEnum permission = PermissionEnum.valueOf(matcher.group(1));

        // Second group: rights. Must have a 4 character length. One per CRUD
        final String rightsString = matcher.group(2);
        if (rightsString == null || rightsString.length() != 4)
        {
            throw new IllegalArgumentException("Crud must be a String of length equal to 4");
        }

        // A right is set only when its own letter sits at its own position; '-' or a misplaced
        // letter there leaves it out, so DCRU yields no rights at all.
        final Set<CrudEnum> rights = new HashSet<>();
        if (rightsString.charAt(0) == CrudEnum.Create.getShortCrud())
        {
            rights.add(CrudEnum.Create);
        }

        if (rightsString.charAt(1) == CrudEnum.Read.getShortCrud())
        {
            rights.add(CrudEnum.Read);
        }

        if (rightsString.charAt(2) == CrudEnum.Update.getShortCrud())
        {
            rights.add(CrudEnum.Update);
        }

        if (rightsString.charAt(3) == CrudEnum.Delete.getShortCrud())
        {
            rights.add(CrudEnum.Delete);
        }

        return new Acl(permission, rights);
    }

    private static Matcher getMatcher(final String text)
    {
        return ACL_PATTERN.matcher(text);
    }
}
