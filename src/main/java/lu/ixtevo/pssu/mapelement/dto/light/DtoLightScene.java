/*
 * Holds a flattened summary of a scene: its identifiers and status, the mission name and
 * middleware id taken from its domain, the two description texts, and a list of light item
 * summaries. getInstance copies those values out of a DTOScene and converts each of its items
 * through DtoLightSceneItem.getInstance; the add methods apply the same conversion to items added
 * later. The no-argument constructor leaves every field null and the item list empty.
 */
package lu.ixtevo.pssu.mapelement.dto.light;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lu.ixtevo.pssu.common.dto.DTODomain;
import lu.ixtevo.pssu.mapelement.dto.DTOScene;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItem;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;

public class DtoLightScene {

	private String uniqueId;
	private String ref;
	private String status;
	private String missionName;
	private String middlewareId;
	private String shortDescription;
	private String longDescription;
	/**
	 * Starts empty so the add methods can append at once; setSceneItems replaces this reference,
	 * and a null passed there makes later adds throw NullPointerException.
	 */
	private List<DtoLightSceneItem> sceneItems = new ArrayList<>();

	public DtoLightScene() {
		super();
		//needed for JSON deserialization
	}

	public DtoLightScene(String uniqueId, String ref, String status,
			String missionName, String middlewareId, String shortDescription,
			String longDescription) {
		this();
		
		this.uniqueId = uniqueId;
		this.ref = ref;
		this.status = status;
		this.missionName = missionName;
		this.middlewareId = middlewareId;
		this.shortDescription = shortDescription;
		this.longDescription = longDescription;
	}

	/**
	 * static constructor from a DTOScene
	 * 
	 * @param scene
	 * @return
	 */
	public static DtoLightScene getInstance(DTOScene scene) {
		DTODomain domain;
		// A missing domain or description is replaced by a fresh empty one so the getter calls
		// below can run without a null check.
		if(scene.getDomain()==null){
			domain = new DTODomain();
		}
		else{
			domain = scene.getDomain();
		}
		
		DTODescription description;
		if(scene.getDescription()==null){
			description = new DTODescription();
		}
		else{
			description = scene.getDescription();
		}
		
		DtoLightScene toReturn = new DtoLightScene(scene.getUniqueId(),
				scene.getRef(), scene.getStatus(), domain.getMissionName(),
				domain.getMiddlewareId(), description.getShortDescription(),
				description.getLongDescription());

		// Throws NullPointerException if the scene's item collection is null; an empty collection
		// leaves the list empty.
		toReturn.addAllSceneItems(scene.getDtoSceneItems());
		return toReturn;
	}

	/**
	 * Converts each item in iteration order and appends it after any items already present; an
	 * item passed twice is added twice.
	 */
	public void addAllSceneItems(Collection<DTOSceneItem> sceneItem) {
		for (DTOSceneItem dto : sceneItem) {
			this.sceneItems.add(DtoLightSceneItem.getInstance(dto));
		}
	}

	public void addSceneItem(DTOSceneItem sceneItem) {
		this.sceneItems.add(DtoLightSceneItem.getInstance(sceneItem));
	}

	// getters and setters

	public String getLongDescription() {
		return longDescription;
	}

	/**
	 * get the middleware id
	 * 
	 * @return
	 */
	public String getMiddlewareId() {
		return middlewareId;
	}

	public String getMissionName() {
		return missionName;
	}

	/**
	 * get the scene referencs
	 * 
	 * @return scene reference
	 */
	public String getRef() {
		return ref;
	}

	/**
	 * Returns the live list, so changes the caller makes to it show up in this object.
	 */
	public List<DtoLightSceneItem> getSceneItems() {
		return sceneItems;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	/**
	 * get scene status
	 * 
	 * @return scene status
	 */
	public String getStatus() {
		return status;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public void setMiddlewareId(String middlewareId) {
		this.middlewareId = middlewareId;
	}

	public void setMissionName(String missionName) {
		this.missionName = missionName;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public void setSceneItems(List<DtoLightSceneItem> sceneItems) {
		this.sceneItems = sceneItems;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

}
