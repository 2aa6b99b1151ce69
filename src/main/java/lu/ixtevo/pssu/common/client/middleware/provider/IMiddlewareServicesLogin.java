package lu.ixtevo.pssu.common.client.middleware.provider;

import java.util.List;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.IDirectoryServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.exception.AuthorizationException;

/**
 * Login sets up the user either from email and password or from email and a stored token; mission
 * lookup comes after.
 */
public interface IMiddlewareServicesLogin {
	
	/**
	 * 
	 * @param emailAddress
	 * @param password
	 * @param deviceId
	 * @return true if user is assigned to a mission on first login
	 * @throws AuthorizationException
	 * @throws SSLException
	 */
	public boolean setupUserAndGetToken(String emailAddress, String password, String deviceId) throws AuthorizationException, SSLException;
	
	
	/**
	 * 
	 * @param emailAddress
	 * @param token
	 * @throws AuthorizationException
	 * @throws InvalidTokenException
	 * @throws InsufficientCredentialsException
	 * @throws SSLException
	 */
	public String setupUserUsingToken(String emailAddress, String token) throws AuthorizationException, SSLException, InvalidTokenException, InsufficientCredentialsException;

	/**
	 * Declares only token and credential failures, not the SSL or authorization errors of the
	 * setup methods.
	 */
	public List<Mission> getMissionsForUser() throws InvalidTokenException, InsufficientCredentialsException;	
	
	/**
	 * Supplies the directory interface these login operations work against.
	 */
	public void setDirectoryServiceInterface(IDirectoryServiceInterface directoryServiceInterface);
	
}
