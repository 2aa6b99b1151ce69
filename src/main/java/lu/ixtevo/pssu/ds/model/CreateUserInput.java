package lu.ixtevo.pssu.ds.model;

/**
 * The Class CreateUserInput.
 */
public class CreateUserInput {

    /** The mission id. */
    private String missionId;

    /** The organization id. */
    private String organizationId;

    /** The user. */
    private PSSUUser user;

    /**
     * Instantiates a new creates the user input.
     */
    public CreateUserInput() {
        // Every field, including the user, stays null until a setter is called.
        super();
    }

    /**
     * Instantiates a new creates the user input.
     * @param user the user
     */
    public CreateUserInput(final PSSUUser user) {
        super();
        // Goes through setUser, so any logic later added to setUser also runs here. Mission and
        // organization ids are not taken here and stay null.
        setUser(user);
    }

    /**
     * Gets the mission id.
     * @return the mission id
     */
    public String getMissionId() {
        return missionId;
    }

    /**
     * Gets the organization id.
     * @return the organization id
     */
    public String getOrganizationId() {
        return organizationId;
    }

    /**
     * Gets the user.
     * @return the user
     */
    public PSSUUser getUser() {
        return user;
    }

    /**
     * Sets the mission id.
     * @param missionId the new mission id
     */
    public void setMissionId(final String missionId) {
        this.missionId = missionId;
    }

    /**
     * Sets the organization id.
     * @param organizationId the new organization id
     */
    public void setOrganizationId(final String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Sets the user.
     * @param user the new user
     */
    public void setUser(final PSSUUser user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // The user is printed through PSSUUser's toString; null fields print as "null".
        return "CreateUserInput [missionId=" + missionId + ", organizationId=" + organizationId + ", user=" + user + "]";
    }
}
