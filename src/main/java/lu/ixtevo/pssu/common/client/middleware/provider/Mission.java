package lu.ixtevo.pssu.common.client.middleware.provider;

import java.util.LinkedList;
import java.util.List;

import lu.ixtevo.pssu.ds.resources.MissionWorkflowStatusEnum;

/**
 * Core fields are final and set once in the constructor. The optional fields below are mutable.
 * Lists are stored and returned as given, so callers share them.
 */
public class Mission {
    private final String id;
    private final String displayName;
    private final String missionStatus;
    private final List<String> missionCategories;
    private final String missionSeverity;
    private final String missionScope;
	private final String missionUrgency;
	private final String missionCertainty;
    private final String owner;
	private final MissionWorkflowStatusEnum workflowStatus;

    //OPTIONNAL PARAMETERS
    private List<String> middlewares;
    private List<String> users;
    private List<String> vehicles;
    private List<String> places;
    private int zoomLevel;
    private String postalCode;
    private String locality;
    private String description;
    
	/**
	 * The id doubles as display name. Other strings are empty, categories is an empty list and
	 * status is OPEN, so the mission carries only an id that can still be matched and persisted.
	 */
	public static Mission createDummyMission(String missionId) {
		return new Mission(missionId, missionId, "", new LinkedList<String>(), "", "", "", "", "", MissionWorkflowStatusEnum.OPEN);
	}

    /**
     * Constructor for Mission class
     *
     * @param id
     * @param displayName
     * @param missionSeverity
     * @param missionStatus
     * @param missionScope
     */
    public Mission(String id, String displayName, String missionStatus, List<String> missionCategories, String missionSeverity, String missionScope, 
    		String missionUrgency, String missionCertainty, String owner, MissionWorkflowStatusEnum workflowStatusEnum) {
        this.id = id;
        this.displayName = displayName;
        this.missionStatus = missionStatus;
        this.missionCategories = missionCategories;
        this.missionSeverity = missionSeverity;
        this.missionScope = missionScope;
        this.missionUrgency = missionUrgency;
        this.missionCertainty = missionCertainty;
        this.owner = owner;
        this.workflowStatus = workflowStatusEnum;
    }

    /**
     * Return the display name of this mission present in the Directory.
     *
     * @return
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Return the optional severity of this mission present in the Directory.
     *
     * @return
     */
	public String getMissionSeverity() {
		return missionSeverity;
	}

    /**
     * Return the optional status of this mission present in the Directory.
     *
     * @return
     */
	public String getMissionStatus() {
		return missionStatus;
	}

    /**
     * Return the optional scope of this mission present in the Directory.
     *
     * @return
     */
	public String getMissionScope() {
		return missionScope;
	}

    /**
     * Return the id of this mission present in the Directory.
     *
     * @return
     */
	public String getId() {
		return id;
	}

    /**
     * Return the mission category.
     *
     * @return
     */
	public List<String> getMissionCategories() {
		return missionCategories;
	}
	
    /**
     * Return the owner of the mission.
     *
     * @return
     */
	public String getOwner() {
		return owner;
	}

    /**
     * Return the mission's urgency.
     *
     * @return
     */
	public String getMissionUrgency() {
		return missionUrgency;
	}

    /**
     * Return the status of the mission's workflow.
     *
     * @return
     */
	public MissionWorkflowStatusEnum getWorkflowStatus() {
		return workflowStatus;
	}

    /**
     * Return the certainty of the mission.
     *
     * @return
     */
	public String getMissionCertainty() {
		return missionCertainty;
	}

	public void setMiddlewares(List<String> middlewares) {
		this.middlewares = middlewares;
	}

	public void setUsers(List<String> users) {
		this.users = users;
	}

	public void setVehicles(List<String> vehicles) {
		this.vehicles = vehicles;
	}

	public void setPlaces(List<String> places) {
		this.places = places;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getUsers() {
		return users;
	}

	public List<String> getVehicles() {
		return vehicles;
	}

	public List<String> getMiddlewares() {
		return middlewares;
	}

	public List<String> getPlaces() {
		return places;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getLocality() {
		return locality;
	}

	public String getDescription() {
		return description;
	}
}
