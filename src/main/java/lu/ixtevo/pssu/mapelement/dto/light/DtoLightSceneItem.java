/*
 * Summarises one scene item without its geometry: id, description, content type, status, library
 * and library code, plus a SceneItemLightType naming which shape subclass it came from.
 * getInstance copies the shared fields through getPlainInstance and then sets the type by
 * instanceof checks.
 */
package lu.ixtevo.pssu.mapelement.dto.light;

import lu.ixtevo.pssu.common.enums.SceneContentType;
import lu.ixtevo.pssu.common.enums.SceneItemStatus;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItem;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemCircle;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemLine;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPolygon;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPolyline;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;

public class DtoLightSceneItem {
	
	/**
	 * Left null when built by the private constructor, or by getInstance for an item that matches
	 * none of the five shape classes.
	 */
	private SceneItemLightType type;
	private Long id;
	private DTODescription description;
	private SceneContentType contentType;
	private SceneItemStatus status;
	private DTOLibrary library;
	private String uniqueLibraryCode;

	// needed for serialization
	public DtoLightSceneItem() {
		super();
	}

	/**
	 * Sets every field except type; only getPlainInstance and the public constructor call it.
	 */
	private DtoLightSceneItem(Long id, DTODescription description,
			SceneContentType contentType, SceneItemStatus status,
			DTOLibrary library, String uniqueLibraryCode) {
		this();
		
		this.id = id;
		this.description = description;
		this.contentType = contentType;
		this.status = status;
		this.library = library;
		this.uniqueLibraryCode = uniqueLibraryCode;
	}
	
	public DtoLightSceneItem(SceneItemLightType type, Long id, DTODescription description,
			SceneContentType contentType, SceneItemStatus status,
			DTOLibrary library, String uniqueLibraryCode) {
		this(id, description,contentType, status, library, uniqueLibraryCode);
		this.type = type;
	}

	/**
	 * Copies the fields common to all scene items; getInstance sets type afterwards.
	 */
	private static DtoLightSceneItem getPlainInstance(DTOSceneItem sceneItem){
		return new DtoLightSceneItem(sceneItem.getId(),
				sceneItem.getDescription(),
				sceneItem.getContentType(), 
				sceneItem.getStatus(),
				sceneItem.getLibrary(), 
				sceneItem.getUniqueLibraryCode());
	}

	/**
	 * static constructor from DTOSceneItem
	 * 
	 * @param sceneItem
	 * @return
	 */
	public static DtoLightSceneItem getInstance(DTOSceneItem sceneItem) {
		
		DtoLightSceneItem toReturn = getPlainInstance(sceneItem);

		SceneItemLightType type = null;
		
		// The checks run in this order and stop at the first match, so an item that is an instance
		// of more than one listed class, for example through subclassing, gets the earlier type.
		if (sceneItem instanceof DTOSceneItemCircle) {
			type = SceneItemLightType.CIRCLE;
		}
		else if (sceneItem instanceof DTOSceneItemLine) {
			type = SceneItemLightType.LINE;
		}
		else if (sceneItem instanceof DTOSceneItemPoint) {
			type = SceneItemLightType.POINT;
		}
		else if (sceneItem instanceof DTOSceneItemPolygon) {
			type = SceneItemLightType.POLYGON;
		}
		else if (sceneItem instanceof DTOSceneItemPolyline) {
			type = SceneItemLightType.POLYLINE;
		}
		// A plain DTOSceneItem or any other subclass keeps type null here.
		toReturn.setType(type);
		return toReturn;
	}

	public SceneContentType getContentType() {
		return contentType;
	}

	public DTODescription getDescription() {
		return description;
	}

	public Long getId() {
		return id;
	}

	public DTOLibrary getLibrary() {
		return library;
	}

	public SceneItemStatus getStatus() {
		return status;
	}

	public SceneItemLightType getType() {
		return type;
	}

	public String getUniqueLibraryCode() {
		return uniqueLibraryCode;
	}

	public void setContentType(SceneContentType contentType) {
		this.contentType = contentType;
	}

	public void setDescription(DTODescription description) {
		this.description = description;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLibrary(DTOLibrary library) {
		this.library = library;
	}

	public void setStatus(SceneItemStatus status) {
		this.status = status;
	}

	public void setType(SceneItemLightType type) {
		this.type = type;
	}

	public void setUniqueLibraryCode(String uniqueLibraryCode) {
		this.uniqueLibraryCode = uniqueLibraryCode;
	}


}
