package lu.ixtevo.pssu.eventservice.dto.model;

// @formatter:off
public class DtoMissionNotifiersStatus {

    /**
     * There is one flag for each pairing of safe or unsafe zone with email or SMS. They are
     * primitives, so they default to false and are never null.
     */
    private boolean safeZoneEmail;

    private boolean safeZoneSms;

    private boolean unSafeZoneEmail;

    private boolean unSafeZoneSms;

    /**
     * Creates a {@link DtoMissionNotifiersStatus} instance with all states
     * turned off.
     */
    public DtoMissionNotifiersStatus() {
	// Every flag is left false.
	super();
    }

    /**
     * @param safeZoneEmail
     * @param safeZoneSms
     * @param unSafeZoneEmail
     * @param unSafeZoneSms
     */
    public DtoMissionNotifiersStatus(boolean safeZoneEmail, boolean safeZoneSms, boolean unSafeZoneEmail,
	    boolean unSafeZoneSms) {
	// The order is safeZoneEmail, safeZoneSms, unSafeZoneEmail, unSafeZoneSms. Because all four
	// are booleans, swapped arguments still compile.
	super();
	this.safeZoneEmail = safeZoneEmail;
	this.safeZoneSms = safeZoneSms;
	this.unSafeZoneEmail = unSafeZoneEmail;
	this.unSafeZoneSms = unSafeZoneSms;
    }

    /**
     * @return the safeZoneEmail
     */
    public boolean isSafeZoneEmail() {
	return safeZoneEmail;
    }

    /**
     * @return the safeZoneSms
     */
    public boolean isSafeZoneSms() {
	return safeZoneSms;
    }

    /**
     * @return the unSafeZoneEmail
     */
    public boolean isUnSafeZoneEmail() {
	return unSafeZoneEmail;
    }

    /**
     * @return the unSafeZoneSms
     */
    public boolean isUnSafeZoneSms() {
	return unSafeZoneSms;
    }

    /**
     * @param safeZoneEmail
     *            the safeZoneEmail to set
     */
    public void setSafeZoneEmail(boolean safeZoneEmail) {
	this.safeZoneEmail = safeZoneEmail;
    }

    /**
     * @param safeZoneSms
     *            the safeZoneSms to set
     */
    public void setSafeZoneSms(boolean safeZoneSms) {
	this.safeZoneSms = safeZoneSms;
    }

    /**
     * @param unSafeZoneEmail
     *            the unSafeZoneEmail to set
     */
    public void setUnSafeZoneEmail(boolean unSafeZoneEmail) {
	this.unSafeZoneEmail = unSafeZoneEmail;
    }

    /**
     * @param unSafeZoneSms
     *            the unSafeZoneSms to set
     */
    public void setUnSafeZoneSms(boolean unSafeZoneSms) {
	this.unSafeZoneSms = unSafeZoneSms;
    }

    @Override
    public String toString() {
	return "DtoMissionNotifiersStatus [safeZoneEmail=" + safeZoneEmail + ", safeZoneSms=" + safeZoneSms
		+ ", unSafeZoneEmail=" + unSafeZoneEmail + ", unSafeZoneSms=" + unSafeZoneSms + "]";
    }
}
// @formatter:on
