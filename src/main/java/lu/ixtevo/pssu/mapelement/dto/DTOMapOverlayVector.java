/*
 * Holds the data of a map overlay vector file: business ref, domain, name, description, file name
 * and type, map category and modification time. The full constructor rejects a null name, fileType
 * or fileName with IllegalArgumentException and replaces a null category with the default, while
 * the setters enforce neither rule. The modification Date is copied in the constructor, the setter
 * and the getter, so callers never hold the stored instance.
 */
package lu.ixtevo.pssu.mapelement.dto;

import java.util.Date;

import lu.ixtevo.pssu.common.dto.DTODomain;

/**
 * The DTO class for map overlay vector
 * 
 */
public class DTOMapOverlayVector {

	/**
	 * Category assigned by the full constructor when it is given a null mapCategory.
	 */
	public static final String	MAP_OVERLAY_VECTOR_CATEGORY_DEFAULT	= "undefined";

	/**
	 * Not set by either constructor; it stays null until setId is called.
	 */
	private Long				id;

	private String				ref;										// this id is
																			// business id

	private DTODomain			domain;

	private String				name;

	private String				description;

	private String				fileName;

	private Date				modTime;

	private String				fileType;

	private String				mapCategory;

	public DTOMapOverlayVector() {
	}

	/**
	 * Checks run before any assignment, so a rejected call leaves no partly filled object behind.
	 */
	public DTOMapOverlayVector(DTODomain domain, String ref, String name, String description, String fileName, Date modTime,
			String fileType, String mapCategory) {
		if (name == null) {
			throw new IllegalArgumentException("name cannot be null");
		}

		if (fileType == null) {
			throw new IllegalArgumentException("fileType cannot be null");
		}

		if (fileName == null) {
			throw new IllegalArgumentException("fileName cannot be null");
		}

		this.domain = domain;
		this.setRef(ref);
		this.name = name;
		this.description = description;
		this.fileName = fileName;
		// Copies the Date, so later changes to the caller's instance do not alter this object.
		this.modTime = modTime == null ? null : new Date(modTime.getTime());
		this.fileType = fileType;
		// Only the constructor applies this default; setMapCategory(null) stores null as given.
		if (mapCategory == null) {
			this.mapCategory = DTOMapOverlayVector.MAP_OVERLAY_VECTOR_CATEGORY_DEFAULT;
		} else {
			this.mapCategory = mapCategory;
		}
	}

	public String getDescription() {
		return this.description;
	}

	public DTODomain getDomain() {
		return this.domain;
	}

	public String getFileName() {
		return this.fileName;
	}

	public String getFileType() {
		return this.fileType;
	}

	public Long getId() {
		return this.id;
	}

	public String getMapCategory() {
		return this.mapCategory;
	}

	public Date getModTime() {
		if (this.modTime == null) {
			return null;
		}

		// Returns a fresh copy, so mutating the result does not change the stored time.
		return new Date(this.modTime.getTime());
	}

	public String getName() {
		return this.name;
	}

	public String getRef() {
		return this.ref;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDomain(DTODomain domain) {
		this.domain = domain;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMapCategory(String mapCategory) {
		this.mapCategory = mapCategory;
	}

	public void setModTime(Date modTime) {
		if (modTime == null) {
			this.modTime = null;
		} else {
			this.modTime = new Date(modTime.getTime());
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

}
