/*
 * Immutable name and version pair for a library, with an id built from whichever parts are set.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

/**
 * Library value object.
 */
public class Library implements Cloneable {

    private final String name;
    private final String version;
    
    public Library(String name, String version) {
        this.name = name;
        this.version = version;
    }
    
    public String getName() {
	return name;
    }
   
    public String getVersion() {
	return version;
    }

    @Override
    protected Library clone() {
        try {
            Library e = (Library)super.clone();
            return e;
        }
        catch (CloneNotSupportedException exc) {
            throw new AssertionError("Clone failed");
        }
    }
    
    /**
     * Id made of name and version, joined by a dash when both are set.
     */
    public String getId() {
	
	// For example, name "icons" and version "2" give "icons-2", and a version of "2" with no name
	// gives "2".
	String id = "";
	
	if (this.getName() != null) {
		id = id + this.getName();
	}
	if (this.getVersion() != null) {
		// The dash is added only when a name came first, so the id never starts with a dash.
		if (id.length() > 0) {
		    id = id + "-";
		}
		id = id + this.getVersion();
	}
	
	return id; 
    }
}
