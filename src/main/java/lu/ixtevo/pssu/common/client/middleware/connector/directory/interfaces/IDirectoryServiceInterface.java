package lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.connector.Response;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.Mission;
import lu.ixtevo.pssu.common.client.middleware.provider.devicemeta.DeviceMeta;
import lu.ixtevo.pssu.common.client.middleware.provider.threshold.ProbeType;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;
import lu.ixtevo.pssu.common.dto.internalid.InternalID;
import lu.ixtevo.pssu.common.enums.UnitType;
import lu.ixtevo.pssu.common.exception.AuthorizationException;
import lu.ixtevo.pssu.ds.model.SetMyStatusManualForMissionInput;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

public interface IDirectoryServiceInterface {

	/**
	 * Defines the base service URL against which actual service interface part
	 * are executed
	 *
	 * @param baseServiceUrl string representation of the base URL of the
	 *            services to be consumed by this interface
	 */
	void setBaseServiceUrl(String baseServiceUrl);

	/**
	 * Method to initialize service interface, needs to be invoked prior to any
	 * service operation call
	 */
	void init();

	/**
	 * Operation to authenticate against provided REST service using given username and
	 * password.
	 *
	 * Assumes that authentication provider used is the default one.
	 *
	 * @param username Username to authenticate as
	 * @param password Password of given username
	 * @return A valid token if credentials are correct, otherwise an exception
	 *         will be thrown
	 * @throws AuthorizationException whenever credentials are not valid or
	 *             authentication service is not available or when any other
	 *             unexpected issue occurs each needs to be handled by adaptor.
	 */
	String authenticate(String username, String password)
			throws AuthorizationException, SSLException,
			InvalidTokenException, InsufficientCredentialsException;

	/**
	 * Operation to authenticate against provided REST service using given username and
	 * password.
	 *
	 * @param username Username to authenticate as
	 * @param password Password of given username
	 * @param authProviderId identifier of the target authentication provider
	 *            (must be the technical one!)
	 * @return A valid token if credentials are correct, otherwise an exception
	 *         will be thrown
	 * @throws AuthorizationException whenever credentials are not valid or
	 *             authentication service is not available or when any other
	 *             unexpected issue occurs each needs to be handled by adaptor.
	 */
	String authenticate(String username, String password, String authProviderId)
			throws AuthorizationException, SSLException;

	/**
	 * Operation to fetch units for specific organization
	 *
	 * @param token Token to access directory service
	 * @param organization Organization to fetch units for
	 * @return List of units for specific organization part of unit class and
	 *         its super classes
	 * @throws InsufficientCredentialsException whenever authenticated user
	 *             lacks some credential(s) to perform the operation
	 * @throws InvalidTokenException whenever request is attempted with an invalid token
	 */
	Set<Unit> fetchUnits(String token, String organization)
			throws InvalidTokenException, InsufficientCredentialsException;

	/**
	 * @return the cached list of probe types the app is currently aware of
	 */
	List<ProbeType> fetchProbeTypes();

	/**
	 * @return the set of devices along with their public preferences and features
	 */
	Set<DeviceMeta> fetchDevicesMeta();

	/**
	 * Retrieves the list of PSSU missions associated to the currently logged on user
	 * @param token authentication token to access directory services
	 * @return a list of all of the missions associated to the signed in user
	 * @throws InsufficientCredentialsException whenever authenticated user
	 *             lacks some credential(s) to perform the operation
	 * @throws InvalidTokenException whenever request is attempted with an invalid token
	 */
	List<Mission> getMyMissions(String token)
			throws InvalidTokenException, InsufficientCredentialsException;

	/**
	 * Retrieves the list of PSSU mission UIDs associated to the currently logged on user
	 * @param token authentication token to access directory services
	 * @return a list of all of the mission UIDs associated to the signed in user
	 * @throws InsufficientCredentialsException whenever authenticated user
	 *             lacks some credential(s) to perform the operation
	 * @throws InvalidTokenException whenever request is attempted with an invalid token
	 */
	List<String> getMyMissionsIDs(String token)
			throws InvalidTokenException, InsufficientCredentialsException;

	/**
	 * Set the location sharing mode for the currently connected user
	 * @param token authentication token to access directory services
	 * @param missionUID unique identifier of the mission to set manual location for
	 * @param setMyStatusManualForMissionInput data to be sent
	 * @return the result of the operation (true if success)
	 * @throws InsufficientCredentialsException when used is not logged on or an
	 *            invalid token is used
	 */
	boolean setMyStatusManual(String token, String missionUID,
			SetMyStatusManualForMissionInput setMyStatusManualForMissionInput)
					throws InvalidTokenException, InsufficientCredentialsException, SSLException;

	/**
	 * Check the location sharing mode for the currently connected user
	 * @param token authentication token to access directory services
	 * @param missionUID unique identifier of a mission to check status against
	 * @return the manual status of the mission
	 * @throws InsufficientCredentialsException when used is not logged on or an
	 *            invalid token is used
	 */
	ManualStatusEnum getMyStatusManual(String token, String missionUID)
			throws InvalidTokenException, InsufficientCredentialsException;

	/**
	 * Set the trace privacy setting for the currently connected user.
	 * @param token authentication token to access directory services
	 * @param enabled true if and only if the setting has to be set to private
	 * @return the result of the operation (true if success)
	 * @throws InsufficientCredentialsException when used is not logged on or an
	 *            invalid token is used
	 */
	boolean setMyTracePrivacy(String token, boolean enabled)
					throws InvalidTokenException, InsufficientCredentialsException, SSLException;

	/**
	 * Check the trace privacy setting for the currently logged on user
	 * @param token authentication token to access directory services
	 * @return the value of the setting (true if private, false if not)
	 * @throws InsufficientCredentialsException when used is not logged on or an
	 *            invalid token is used
	 */
	Boolean getMyTracePrivacy(String token)
			throws InvalidTokenException, InsufficientCredentialsException;

	/**
	 * Operation to register device GCM id for push notification support
	 *
	 * @param token Token to access directory service
	 * @param deviceId Device unique/internal identifier
	 * @param newGcmID New GCM identifier to be assigned with given device id
	 * @return true whenever update occurred as expected, otherwise false
	 * @throws InsufficientCredentialsException whenever authenticated user
	 *             lacks some credential(s) to perform the operation
	 */
	boolean registerGoogleCloudID(String token, String deviceId,
			String newGcmID) throws InvalidTokenException,
					InsufficientCredentialsException, UnsupportedEncodingException, SSLException;

	/**
	 * Assigns a location device to the current user
	 * @param token authentication token to associated to this operation
	 * @param deviceAlias the device alias to be assigned to the given user
	 * @return the response of the operation
	 * @throws InsufficientCredentialsException whenever authenticated user
	 *             lacks some credential(s) to perform the operation
	 */
	Response assignMyLocationDevice(String token, String deviceAlias) throws InvalidTokenException, InsufficientCredentialsException, SSLException, UnsupportedEncodingException;

	/**
	 * Operation to retrieve all internal device IDs associated with given
	 * unit
	 *
	 * @param token Token to access directory service
	 * @param unitId External unique ID of unit to retrieve data for
	 * @param unitType Type of the unit to consider
	 * @return List of internal device IDs associated with given element
	 * @throws InvalidTokenException whenever request is attempted with an invalid token
	 * @throws InsufficientCredentialsException whenever authenticated user
	 *             lacks some credential(s) to perform the operation
	 */
	List<InternalID> getInternalIdsAssignedToUnit(String token,
			String unitId, UnitType unitType)
					throws InvalidTokenException, InsufficientCredentialsException;

	/**
	 * Operation to assign given internal ID to the given unit
	 *
	 * @param token Token to access directory service
	 * @param unitID External ID of the unit to perform action on
	 * @param unitType Type of the unit to consider
	 * @param iid Internal identifier to be assigned to unit
	 * @return true whenever update occurred as expected, false if assignment is
	 *         not possible for some reason
	 * @throws InvalidTokenException whenever request is attempted with an invalid token
	 * @throws InsufficientCredentialsException whenever authenticated user
	 *             lacks some credential(s) to perform the operation
	 */
	boolean assignInternalIdsToUnit(String token, String unitID, UnitType unitType,
			InternalID iid)
					throws InvalidTokenException, InsufficientCredentialsException, SSLException;

	/**
	 * Operation to retrieve all organization assigned to given unit
	 *
	 * @param token Token to access directory service
	 * @param type Element analysed type to filter out non matching ones
	 * @param unitID External unique ID of unit to retrieve data for
	 * @return List of organizations associated with given element
	 * @throws InvalidTokenException whenever request is attempted with an invalid token
	 * @throws InsufficientCredentialsException whenever authenticated user
	 *             lacks some credential(s) to perform the operation
	 */
	List<String> getOrganizationsAssignedToUnit(String token, UnitType type,
			String unitID)
					throws InvalidTokenException, InsufficientCredentialsException;

	/**
	 * Operation to assign the given unit to a mission
	 *
	 * @param token Token to access directory service
	 * @param type External ID of the unit to perform action on
	 * @param unitType Type of the unit to perform operation on
	 * @param missionID ID of the mission to assign the unit to
	 * @throws InvalidTokenException whenever request is attempted with an invalid token
	 * @throws InsufficientCredentialsException whenever authenticated user
	 *             lacks some credential(s) to perform the operation
	 */
	boolean assignUnitToMission(String token, String type, UnitType unitType,
			String missionID)
					throws InvalidTokenException, InsufficientCredentialsException, SSLException;

	/**
	 * Operation to delete given device data from the directory
	 *
	 * @param token Token to access directory service
	 * @param extIntIDs identifier of the device to be removed from directory
	 * @throws InvalidTokenException whenever request is attempted with an invalid token
	 * @throws InsufficientCredentialsException whenever authenticated user
	 *             lacks some credential(s) to perform the operation
	 */
	boolean deleteDeviceById(String token, String extIntIDs) throws InvalidTokenException,
			InsufficientCredentialsException, UnsupportedCharsetException, SSLException;

}
