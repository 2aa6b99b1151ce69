/*
 * Abstract base for scene items, carrying a library, a unique code, a z-index, a category name and
 * a description. Its clone replaces the library and description with their own clones, and the
 * subclasses then extend that clone with copies of their coordinates.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

/**
 * Abstract mutable scene item value object.
 */
public abstract class SceneItem implements Cloneable {

    private Library library;
    private String uniqueCode;
    /**
     * Only setZIndex assigns this field; both constructors leave it null.
     */
    private Integer zIndex;
    private String libraryCategoryName;
    private Description description;
    
    public SceneItem() {
    }
    
    public SceneItem(Library library, String uniqueCode, String libraryCategoryName, Description description) {
	this.library = library;
    	this.uniqueCode = uniqueCode;
    	this.libraryCategoryName = libraryCategoryName;
    	this.description = description;
    }
   
	public String getLibraryCategoryName() {
		return libraryCategoryName;
	}

	public void setLibraryCategoryName(String libraryCategoryName) {
		this.libraryCategoryName = libraryCategoryName;
	}

	public Description getDescription() {
		return description;
	}

	public void setDescription(Description description) {
		this.description = description;
	}

	public Library getLibrary() {
		return library;
	}

	public void setLibrary(Library library) {
		this.library = library;
	}

	public String getUniqueCode() {
		return uniqueCode;
	}

	public void setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
	}

	public Integer getZIndex() {
	    return zIndex;
	}

	public void setZIndex(Integer zIndex) {
	    this.zIndex = zIndex;
	}

	/**
	 * Protected, yet Scene.clone can call it because it sits in the same package. super.clone
	 * copies every field, then the description and library are swapped for their clones, while the
	 * unique code, category name and z-index remain shared immutable values. A
	 * CloneNotSupportedException cannot happen because the class implements Cloneable, so it is
	 * turned into an AssertionError.
	 */
	protected SceneItem clone() {
        try {
            SceneItem e = (SceneItem)super.clone();
            if (this.description != null) {
            	e.setDescription(this.description.clone());
            }
            if (this.library != null) {
            	e.setLibrary(this.library.clone());
            }
            return e;
        }
        catch (CloneNotSupportedException exc) {
            throw new AssertionError("Clone failed");
        }
    }
}
