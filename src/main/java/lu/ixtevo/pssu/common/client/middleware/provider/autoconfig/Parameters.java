package lu.ixtevo.pssu.common.client.middleware.provider.autoconfig;

/**
 * Connection parameters.
 * 
 */
public class Parameters {

	/**
	 * Plain holder with no validation. Any field may hold any value, including a null host or
	 * mode.
	 */
	private String connectionHost;
	private int udpLocalisationPort;
	private boolean useOfDeviceID;
	/**
	 * May be null, both through the constructor and through the setter.
	 */
	private AuthenticationModeEnum authenticationMode;

	/**
	 * Generic getter.
	 * 
	 * @return the connectionHost
	 */
	public String getConnectionHost() {
		return connectionHost;
	}

	/**
	 * Generic setter.
	 * 
	 * @param connectionHost
	 *            the connectionHost to set
	 */
	public void setConnectionHost(final String connectionHost) {
		this.connectionHost = connectionHost;
	}

	/**
	 * Generic getter.
	 * 
	 * @return the udpLocalisationPort
	 */
	public int getUdpLocalisationPort() {
		return udpLocalisationPort;
	}

	/**
	 * Generic setter.
	 * 
	 * @param udpLocalisationPort
	 *            the udpLocalisationPort to set
	 */
	public void setUdpLocalisationPort(final int udpLocalisationPort) {
		this.udpLocalisationPort = udpLocalisationPort;
	}

	/**
	 * Generic getter.
	 * 
	 * @return the useOfDeviceID
	 */
	public boolean isUseOfDeviceID() {
		return useOfDeviceID;
	}

	/**
	 * Generic setter.
	 * 
	 * @param useOfDeviceID
	 *            the useOfDeviceID to set
	 */
	public void setUseOfDeviceID(final boolean useOfDeviceID) {
		this.useOfDeviceID = useOfDeviceID;
	}

	/**
	 * Generic getter.
	 * 
	 * @return the authenticationMode
	 */
	public AuthenticationModeEnum getAuthenticationMode() {
		return authenticationMode;
	}

	/**
	 * Generic setter.
	 * 
	 * @param authenticationMode
	 *            the authenticationMode to set
	 */
	public void setAuthenticationMode(final AuthenticationModeEnum authenticationMode) {
		this.authenticationMode = authenticationMode;
	}

	/**
	 * Constructor.
	 * 
	 * @param connectionHost
	 * @param udpLocalisationPort
	 * @param useOfDeviceID
	 * @param authenticationMode
	 */
	public Parameters(final String connectionHost, final int udpLocalisationPort, final boolean useOfDeviceID, final AuthenticationModeEnum authenticationMode) {
		// Values are stored as given. Nothing is checked, defaulted or normalised here.
		this.connectionHost = connectionHost;
		this.udpLocalisationPort = udpLocalisationPort;
		this.useOfDeviceID = useOfDeviceID;
		this.authenticationMode = authenticationMode;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Lists all four fields, so a null host or mode prints as "null".
		return "Parameters [connectionHost=" + connectionHost + ", udpLocalisationPort=" + udpLocalisationPort + ", useOfDeviceID=" + useOfDeviceID + ", authenticationMode=" + authenticationMode + "]";
	}

}
