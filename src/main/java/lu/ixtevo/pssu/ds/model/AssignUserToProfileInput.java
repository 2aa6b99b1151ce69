package lu.ixtevo.pssu.ds.model;

/**
 * The Class AssignUserToProfileInput.
 */
public class AssignUserToProfileInput {

    /** The user id. */
    private String userId;

    /** The profile id. */
    private String profileId;

    /**
     * Instantiates a new assign user to profile input.
     */
    public AssignUserToProfileInput() {
        // Both ids stay null until set. Unlike the device and unit inputs, this no-argument
        // constructor is public.
        super();
    }

    /**
     * Instantiates a new assign user to profile input.
     * @param userId the user id
     * @param profileId the profile id
     */
    public AssignUserToProfileInput(final String userId, final String profileId) {
        super();
        // The argument order is user then profile, both plain Strings, so swapped arguments still
        // compile without error.
        this.userId = userId;
        this.profileId = profileId;
    }

    /**
     * Gets the profile id.
     * @return the profile id
     */
    public String getProfileId() {
        return profileId;
    }

    /**
     * Gets the user id.
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the profile id.
     * @param profileId the new profile id
     */
    public void setProfileId(final String profileId) {
        this.profileId = profileId;
    }

    /**
     * Sets the user id.
     * @param userId the new user id
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Null ids print as "null".
        return "AssignUserToProfileInput [userId=" + userId + ", profileId=" + profileId + "]";
    }
}
