/*
 * Simple XML mapping of a library description block. The library-name, library-display-name and
 * library-type elements are required, while library-content-type, library-version and library-icon
 * are optional. Each element maps to one field with a plain getter and setter, and nothing here
 * fills in defaults, so an absent optional element reads back as null.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class DescriptionType {

	@Element(name = "library-content-type", required = false)
	protected String libraryContentType;
	@Element(name = "library-display-name")
	protected String libraryDisplayName;
	/**
	 * The icon is a nested IconType, whose anchor reads as CENTER when it is not set.
	 */
	@Element(name = "library-icon", required = false)
	protected IconType libraryIcon;
	@Element(name = "library-name")
	protected String libraryName;
	@Element(name = "library-type")
	protected String libraryType;
	@Element(name = "library-version", required = false)
	protected String libraryVersion;

	public String getLibraryContentType() {
		return this.libraryContentType;
	}

	public String getLibraryDisplayName() {
		return this.libraryDisplayName;
	}

	public IconType getLibraryIcon() {
		return this.libraryIcon;
	}

	public String getLibraryName() {
		return this.libraryName;
	}

	public String getLibraryType() {
		return this.libraryType;
	}

	public String getLibraryVersion() {
		return this.libraryVersion;
	}

	public void setLibraryContentType(String value) {
		this.libraryContentType = value;
	}

	public void setLibraryDisplayName(String value) {
		this.libraryDisplayName = value;
	}

	public void setLibraryIcon(IconType value) {
		this.libraryIcon = value;
	}

	public void setLibraryName(String value) {
		this.libraryName = value;
	}

	public void setLibraryType(String value) {
		this.libraryType = value;
	}

	public void setLibraryVersion(String value) {
		this.libraryVersion = value;
	}
}
