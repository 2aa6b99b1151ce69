package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

/**
 * Short and long texts describing a scene or scene item.
 */
public class Description implements Cloneable {

    private String shortDescription;
    private String longDescription;

    public Description(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    @Override
    public Description clone() {
        // A shallow copy is enough because both fields are immutable Strings.
        try {
            return (Description) super.clone();
        }
        catch (CloneNotSupportedException exc) {
            throw new AssertionError("Clone failed");
        }
    }
}
