/*
 * Describes a scene: ref, domain, description, status, visibility, permanence flag, source,
 * modification time, the organisations involved and the list of DTOSceneItem objects it holds. The
 * refs "ALL" and "DEFAULT" are reserved and are recognised by isAllScene and isDefaultScene,
 * ignoring case and surrounding spaces. getUniqueId joins the ref and the domain text, so it needs
 * a non-null domain. The item list is stored and returned as the same instance, while modTime is
 * copied in both directions.
 */
package lu.ixtevo.pssu.mapelement.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lu.ixtevo.pssu.common.dto.DTODomain;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.tools.datatype.CollectionUtils;

/**
 * The class describe scene.
 * 
 * <ul>
 * <li>SceneService</li>
 * </ul>
 * 
 * 
 */
public class DTOScene {

	/**
	 * Reserved ref; isAllScene matches it ignoring case and surrounding whitespace.
	 */
	public static final String							ALL_SCENE_REF						= "ALL";

	/**
	 * Reserved ref; isDefaultScene matches it the same way.
	 */
	public static final String							DEFAULT_SCENE_REF					= "DEFAULT";

	public static final String							DEFAULT_SCENE_SHORT_DESCRIPTION		= "Common Operational Assessments";
	
	public static final String 							DEFAULT_MIDDLEWARE_ID				= "DEFAULT_MWID";

	private DTODescription							description;

	private DTODomain								domain;

	/**
	 * Starts empty so addDTOSceneItem works without a prior setter call; setDtoSceneItems can
	 * still replace it with null.
	 */
	private List<DTOSceneItem>						dtoSceneItems						= new ArrayList<DTOSceneItem>();

	private Date									modTime;

	private List<String>							organisations						= new ArrayList<String>();

	/**
	 * Boxed, so the Boolean constructor and setPermanent can overwrite the false default with
	 * null.
	 */
	private Boolean									permanent							= false;

	private String									ref;

	private String									source;

	private String									status;

	private String									visibility;

	public DTOScene() {
	}	

	/**
	 * Constructor
	 * 
	 * @param ref
	 * @param domain
	 * @param permanent
	 * @param status
	 * @param visibility
	 * @param modTime
	 * @param description
	 */
	public DTOScene(String ref, DTODomain domain, boolean permanent, String status, String visibility, Date modTime,
			DTODescription description) {
		this.ref = ref;
		this.domain = domain;
		this.permanent = permanent;
		this.status = status;
		this.visibility = visibility;
		// Copies the Date so the caller's instance stays separate; ref, domain and the other
		// fields are stored as given.
		this.modTime = modTime == null ? null : new Date(modTime.getTime());
		this.description = description;
	}

	/**
	 * Constructor
	 * 
	 * @param permanent
	 * @param domain
	 * @param status
	 * @param visibility
	 * @param dtoShortDescription
	 */
	public DTOScene(Boolean permanent, String domain, String status, String visibility, DTODescription dtoShortDescription) {
		// Leaves ref, modTime and source null; only the domain is built here.
		super();
		// Wraps the plain domain string in a new DTODomain, passing null as its first argument.
		this.domain = new DTODomain(null, domain);
		// A null argument is stored as is and replaces the false default.
		this.permanent = permanent;
		this.status = status;
		this.visibility = visibility;
		this.description = dtoShortDescription;
	}

	public void addDTOSceneItem(DTOSceneItem item) {
		// Needed because setDtoSceneItems may have stored null; the list is recreated empty before
		// the add.
		if (this.dtoSceneItems == null) {
			this.dtoSceneItems = new ArrayList<DTOSceneItem>();
		}
		dtoSceneItems.add(item);
	}

	public DTODescription getDescription() {
		return description;
	}

	public DTODomain getDomain() {
		return domain;
	}

	/**
	 * @return the dtoSceneItems
	 */
	public List<DTOSceneItem> getDtoSceneItems() {
		// Returns the live list, so changes made by the caller alter this scene.
		return dtoSceneItems;
	}

	public Date getModTime() {
		if (this.modTime == null) {
			return null;
		}

		return new Date(this.modTime.getTime());
	}

	/**
	 * @return the organisations
	 */
	public List<String> getOrganisations() {
		return CollectionUtils.emptyListForNull(organisations);
	}

	/**
	 * @return the permanent
	 */
	public Boolean getPermanent() {
		return permanent;
	}

	public String getRef() {
		return ref;
	}

	public String getSource() {
		return this.source;
	}

	public String getStatus() {
		return this.status;
	}
	
	public String getUniqueId() {
		// For ref "DEFAULT" the result is "DEFAULT." followed by domain.asText(); a null ref gives
		// the text "null." plus the domain text, and a null domain throws NullPointerException.
		return this.ref + "." + this.domain.asText();
	}

	public String getVisibility() {
		return this.visibility;
	}

	public boolean isAllScene() {
		if (this.ref == null) {
			return false;
		}
		// Trims before comparing, so " all " and "All" both count as the all scene; a null ref is
		// never one.
		return ALL_SCENE_REF.equalsIgnoreCase(this.ref.trim());

	}

	public boolean isDefaultScene() {
		if (this.ref == null) {
			return false;
		}
		// Same rule as isAllScene: " default " and "Default" match.
		return DEFAULT_SCENE_REF.equalsIgnoreCase(this.ref.trim());

	}

	/**
	 * @return the permanent
	 */
	public Boolean isPermanent() {
		// Returns the same boxed value as getPermanent, which can be null.
		return permanent;
	}

	public void setDescription(DTODescription description) {
		this.description = description;
	}

	public void setDomain(DTODomain domain) {
		this.domain = domain;
	}

	/**
	 * @param dtoSceneItems
	 *            the dtoSceneItems to set
	 */
	public void setDtoSceneItems(List<DTOSceneItem> dtoSceneItems) {
		this.dtoSceneItems = dtoSceneItems;
	}

	public void setModTime(Date modTime) {
		if (modTime == null) {
			this.modTime = null;
		} else {
			this.modTime = new Date(modTime.getTime());
		}
	}

	/**
	 * @param organisations
	 *            the organisations to set
	 */
	public void setOrganisations(List<String> organisations) {
		this.organisations = organisations;
	}

	/**
	 * @param permanent
	 *            the permanent to set
	 */
	public void setPermanent(Boolean permanent) {
		this.permanent = permanent;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	@Override
	public String toString() {
		// organisations is not part of the text; modTime is printed with Date.toString.
		return String
				.format("DTOScene [description=%s, domain=%s, dtoSceneItems=%s, modTime=%s, permanent=%s, ref=%s, source=%s, status=%s, visibility=%s]",
						this.description, this.domain, this.dtoSceneItems, this.modTime, this.permanent, this.ref, this.source, this.status,
						this.visibility);
	}

}
