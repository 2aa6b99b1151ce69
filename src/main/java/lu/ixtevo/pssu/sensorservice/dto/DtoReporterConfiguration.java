package lu.ixtevo.pssu.sensorservice.dto;

/**
 * All fields are boxed and start as null, so each getter returns null until its setter runs.
 * Callers must check before unboxing policyInMeter or policyInSecond.
 */
public class DtoReporterConfiguration {
	/**
	* Represents a reporter configuration's identifier
	*/
	private Long id;

	/**
	 * Represents a reporter configuration's movement policy in meters.
	 */
	private Integer policyInMeter;

	/**
	 * Represents a reporter configuration's movement policy in seconds.
	 */
	private Integer policyInSecond;

	/**
	 * Represents a reporter configuration's registrationId.
	 */
	private String registrationId;

	public Long getId() {
		return this.id;
	}

	public Integer getPolicyInMeter() {
		return this.policyInMeter;
	}

	public Integer getPolicyInSecond() {
		return this.policyInSecond;
	}

	public String getRegistrationId() {
		return this.registrationId;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setPolicyInMeter(final Integer policyInMeter) {
		this.policyInMeter = policyInMeter;
	}

	public void setPolicyInSecond(final Integer policyInSecond) {
		this.policyInSecond = policyInSecond;
	}

	public void setRegistrationId(final String registrationId) {
		this.registrationId = registrationId;
	}

	@Override
	public String toString() {
		return "DtoReporterConfiguration [id=" + this.id + ", policyInMeter=" + this.policyInMeter + ", policyInSecond=" + this.policyInSecond + ", registrationId=" + this.registrationId + "]";
	}
}
