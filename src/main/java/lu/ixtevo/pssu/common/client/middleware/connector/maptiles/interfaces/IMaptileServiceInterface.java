package lu.ixtevo.pssu.common.client.middleware.connector.maptiles.interfaces;

import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;

/**
 * Map tile service client. The token authorises listing the names of the map zip archives the
 * server offers.
 */
public interface IMaptileServiceInterface {
	
	 /****
	  * <p>get available maps names </p>
	  * @param token
	  * @return list of map names
	  * @throws InvalidTokenException
	  * @throws InsufficientCredentialsException
	  */
	 List<String>  listAvailableMapZipArchives(String token)  throws InvalidTokenException, InsufficientCredentialsException;
}
