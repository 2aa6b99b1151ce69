/*
 * Abstract base for every item placed in a scene, holding shared metadata: author, content type, a
 * list of key/value custom properties, description, library and library code and category,
 * middleware id, scene ref, source, status, ordering through index and zIndex, and an editable
 * flag. Subclasses add geometry and implement makeCopy to return a new instance of their own type.
 * equals and hashCode use all fifteen fields declared here and equals also requires the exact same
 * runtime class, so subclass geometry such as coordinates or radius plays no part in either.
 */
package lu.ixtevo.pssu.mapelement.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

import lu.ixtevo.pssu.common.enums.SceneContentType;
import lu.ixtevo.pssu.common.enums.SceneItemStatus;
import lu.ixtevo.pssu.mapelement.dto.model.CustomProperty;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;

/**
 * The DTO class for scene item.
 * 
 * <ul>
 * <li>SceneService</li>
 * </ul>
 * 
 * 
 */
public abstract class DTOSceneItem {

	private String					author;

	private SceneContentType		contentType;

	/**
	 * Starts empty so addCustomProperty works at once; setCustomProperties can replace it with
	 * null, and addCustomProperty then recreates it.
	 */
	private List<CustomProperty>	customProperties	= new ArrayList<CustomProperty>();

	private DTODescription			description;

	private Long					id;

	private Integer					index;

	/**
	 * Defaults to false; equals compares it and hashCode mixes it in like every other field.
	 */
	private boolean					isEditable;

	private DTOLibrary				library;

	private String					libraryCategoryName;

	private String					middlewareId;

	private String					sceneRef;

	private String					source;

	private SceneItemStatus			status;

	private String					uniqueLibraryCode;

	private Integer					zIndex;

	public DTOSceneItem() {

	}

	/**
	 * 
	 * @param description
	 * @param library
	 * @param uniqueLibraryCode
	 * @param libraryCategoryName
	 */
	public DTOSceneItem(DTODescription description, DTOLibrary library, String uniqueLibraryCode, String libraryCategoryName) {
		// Runs the no-arg constructor first; contentType, status and the other fields not passed
		// here stay null.
		this();
		this.description = description;
		this.library = library;
		this.uniqueLibraryCode = uniqueLibraryCode;
		this.libraryCategoryName = libraryCategoryName;
	}

	/**
	 * 
	 * @param description
	 * @param library
	 * @param uniqueLibraryCode
	 * @param libraryCategoryName
	 * @param contentType
	 */
	public DTOSceneItem(DTODescription description, DTOLibrary library, String uniqueLibraryCode, String libraryCategoryName,
			SceneContentType contentType) {
		// Reuses the four-argument constructor, then adds contentType, which the shorter form
		// leaves null.
		this(description, library, uniqueLibraryCode, libraryCategoryName);
		this.contentType = contentType;
	}

	/**
	 * Each call appends a new CustomProperty, so the same key added twice gives two entries rather
	 * than replacing the first.
	 */
	public void addCustomProperty(String key, String value) {
		if (this.customProperties == null) {
			this.customProperties = new ArrayList<CustomProperty>();
		}
		this.customProperties.add(new CustomProperty(key, value));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes keeps equals symmetric across subclasses: a circle and a point
		// with identical metadata are never equal.
		if (this.getClass() != obj.getClass()) {
			return false;
		}

		DTOSceneItem other = (DTOSceneItem) obj;
		if (this.author == null) {
			if (other.author != null) {
				return false;
			}
		} else if (!this.author.equals(other.author)) {
			return false;
		}
		// SceneContentType is compared by reference, which is exact for enum constants.
		if (this.contentType != other.contentType) {
			return false;
		}
		if (this.customProperties == null) {
			if (other.customProperties != null) {
				return false;
			}
		} else if (!this.customProperties.equals(other.customProperties)) {
			return false;
		}
		if (this.description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!this.description.equals(other.description)) {
			return false;
		}

		if (this.id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!this.id.equals(other.id)) {
			return false;
		}

		if (this.index == null) {
			if (other.index != null) {
				return false;
			}
		} else if (!this.index.equals(other.index)) {
			return false;
		}
		if (this.isEditable != other.isEditable) {
			return false;
		}
		if (this.library == null) {
			if (other.library != null) {
				return false;
			}
		} else if (!this.library.equals(other.library)) {
			return false;
		}
		if (this.libraryCategoryName == null) {
			if (other.libraryCategoryName != null) {
				return false;
			}
		} else if (!this.libraryCategoryName.equals(other.libraryCategoryName)) {
			return false;
		}
		if (this.middlewareId == null) {
			if (other.middlewareId != null) {
				return false;
			}
		} else if (!this.middlewareId.equals(other.middlewareId)) {
			return false;
		}
		if (this.sceneRef == null) {
			if (other.sceneRef != null) {
				return false;
			}
		} else if (!this.sceneRef.equals(other.sceneRef)) {
			return false;
		}
		if (this.source == null) {
			if (other.source != null) {
				return false;
			}
		} else if (!this.source.equals(other.source)) {
			return false;
		}
		// SceneItemStatus is compared by reference, as with contentType.
		if (this.status != other.status) {
			return false;
		}
		if (this.uniqueLibraryCode == null) {
			if (other.uniqueLibraryCode != null) {
				return false;
			}
		} else if (!this.uniqueLibraryCode.equals(other.uniqueLibraryCode)) {
			return false;
		}
		if (this.zIndex == null) {
			if (other.zIndex != null) {
				return false;
			}
		} else if (!this.zIndex.equals(other.zIndex)) {
			return false;
		}
		return true;
	}

	public String getAuthor() {
		return this.author;
	}

	public SceneContentType getContentType() {
		return this.contentType;
	}

	/**
	 * Returns the live list; makeCopy in the subclasses passes this same list on, so a copy and
	 * its source share it.
	 */
	public List<CustomProperty> getCustomProperties() {
		return this.customProperties;
	}

	public DTODescription getDescription() {
		return this.description;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return this.id;
	}

	public Integer getIndex() {
		return this.index;
	}

	public DTOLibrary getLibrary() {
		return this.library;
	}

	public String getLibraryCategoryName() {
		return this.libraryCategoryName;
	}

	public String getMiddlewareId() {
		return this.middlewareId;
	}
	

	public String getSceneRef() {
		return this.sceneRef;
	}

	public String getSource() {
		return this.source;
	}

	public SceneItemStatus getStatus() {
		return this.status;
	}

	public String getUniqueLibraryCode() {
		return this.uniqueLibraryCode;
	}
	
	public Integer getZIndex() {
		return this.zIndex;
	}

	@Override
	public int hashCode() {
		// Mixes the same fields that equals compares, keeping equal items on equal hashes; with
		// every field null and isEditable false the result is 31^15 + 1237·31^8, wrapped to int
		// range by overflow.
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.author == null ? 0 : this.author.hashCode());
		result = prime * result + (this.contentType == null ? 0 : this.contentType.hashCode());
		result = prime * result + (this.customProperties == null ? 0 : this.customProperties.hashCode());
		result = prime * result + (this.description == null ? 0 : this.description.hashCode());
		result = prime * result + (this.id == null ? 0 : this.id.hashCode());
		result = prime * result + (this.index == null ? 0 : this.index.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (this.isEditable ? 1231 : 1237);
		result = prime * result + (this.library == null ? 0 : this.library.hashCode());
		result = prime * result + (this.libraryCategoryName == null ? 0 : this.libraryCategoryName.hashCode());
		result = prime * result + (this.middlewareId == null ? 0 : this.middlewareId.hashCode());
		result = prime * result + (this.sceneRef == null ? 0 : this.sceneRef.hashCode());
		result = prime * result + (this.source == null ? 0 : this.source.hashCode());
		result = prime * result + (this.status == null ? 0 : this.status.hashCode());
		result = prime * result + (this.uniqueLibraryCode == null ? 0 : this.uniqueLibraryCode.hashCode());
		// The ternary is written the other way round but still gives 0 for null, like the lines
		// above.
		result = prime * result + (this.zIndex != null ? this.zIndex.hashCode() : 0);
		return result;
	}

	public boolean isEditable() {
		return isEditable;
	}

	/**
	 * Implementations create a new instance of their own type and choose which fields to carry
	 * over.
	 */
	public abstract DTOSceneItem makeCopy();

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setContentType(SceneContentType contentType) {
		this.contentType = contentType;
	}

	public void setCustomProperties(List<CustomProperty> customProperties) {
		this.customProperties = customProperties;
	}

	public void setDescription(DTODescription description) {
		this.description = description;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	@XmlTransient
	public void setId(Long id) {
		// The @XmlTransient above this setter keeps the id property out of JAXB XML binding.
		this.id = id;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public void setLibrary(DTOLibrary library) {
		this.library = library;
	}

	public void setLibraryCategoryName(String libraryCategoryName) {
		this.libraryCategoryName = libraryCategoryName;
	}

	public void setMiddlewareId(String middlewareId) {
		this.middlewareId = middlewareId;
	}

	public void setSceneRef(String sceneRef) {
		this.sceneRef = sceneRef;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(SceneItemStatus status) {
		this.status = status;
	}

	public void setUniqueLibraryCode(String uniqueLibraryCode) {
		this.uniqueLibraryCode = uniqueLibraryCode;
	}

	public void setZIndex(Integer zIndex) {
		this.zIndex = zIndex;
	}

	@Override
	public String toString() {
		// sceneRef is not included in this text, although equals and hashCode use it.
		return "DTOSceneItem [author=" + this.author + ", contentType=" + this.contentType + ", customProperties="
				+ this.customProperties + ", description=" + this.description + ", libraryCategoryName="
				+ this.libraryCategoryName + ", id=" + this.id + ", index=" + this.index + ", library=" + this.library + ", source="
				+ this.source + ", status=" + this.status + ", uniqueLibraryCode=" + this.uniqueLibraryCode
				+ ", middlewareId=" + this.middlewareId + ", zIndex=" + this.zIndex + ", isEditable=" + this.isEditable  + "]";
	}
}
