package lu.ixtevo.pssu.common.client.middleware.provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.IDirectoryServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.exception.AuthorizationException;
import lu.ixtevo.tools.android.AndroidLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Class to facilitate the login sequence
 * 
 */
public class MiddlewareServicesLoginProvider implements IMiddlewareServicesLogin {

	// TAGS for properties loading
	private static final String TMP_PROPERTY_TAG_USER = "last.user.loged.in";
	private static final String TMP_PROPERTY_TAG_MISSION = "last.mission";
	
	// loggers
    private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(MiddlewareServicesLoginProvider.class));

	// components
	private IDirectoryServiceInterface directoryServiceInterface;
	private String currentUser;
	private Mission currentMission;
	private String currentMissionId;
	private String token;
	private String filePathTmpProperties;
	private boolean savePermanently = false;

	/**
	 * The holder class defers creating the instance until the first getInstance call. Class
	 * initialization guarantees it is built exactly once, even when several threads call
	 * getInstance.
	 */
	private static class InstanceHolder {
		private static final MiddlewareServicesLoginProvider instance = new MiddlewareServicesLoginProvider();
	}

	/**
	 * Protected, so subclasses can extend this class. getInstance always returns the holder's
	 * instance.
	 */
	protected MiddlewareServicesLoginProvider() {
	}

	public static MiddlewareServicesLoginProvider getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * will save current user permanently in a properties
	 * used to reload user when needed
	 * @param filePathTmpProperties
	 */
	public void setSavePermanently(String filePathTmpProperties) {
		this.filePathTmpProperties=filePathTmpProperties;
		savePermanently = true;
	}

	/**
	 * Will return the current mission list
	 * 
	 * @return
	 * @throws InvalidTokenException
	 * @throws InsufficientCredentialsException 
	 */
	@Override
	public List<Mission> getMissionsForUser() throws InvalidTokenException, InsufficientCredentialsException {
		// Returns an empty list instead of throwing when not set up, so callers cannot tell "no
		// missions" from "not ready".
		if (directoryServiceInterface == null) {
			log.error("directoryServiceInterface not initialized, cannot getMissionsForUser");
			return new ArrayList<Mission>();
		}
		if (token == null) {
			log.error("No token, authentication needed before to getMissionsForUser");
			return new ArrayList<Mission>();
		} else {
			return directoryServiceInterface.getMyMissions(token);
		}
	}

	/**
	 * Will return the current mission list names
	 * 
	 * @return
	 * @throws InvalidTokenException
	 * @throws InsufficientCredentialsException 
	 */
	public List<String> getMissionNamesForUser() throws InvalidTokenException, InsufficientCredentialsException {
		List<Mission> missionsForUser = getMissionsForUser();
		List<String> missionList = new ArrayList<String>();
		for (Mission mission : missionsForUser) {
			missionList.add(mission.getDisplayName());
		}
		return missionList;
	}

	/**
	 * Mandatory to allow authentication
	 * 
	 * @param directoryServiceInterface
	 */
	@Override
	public void setDirectoryServiceInterface(IDirectoryServiceInterface directoryServiceInterface) {
		this.directoryServiceInterface = directoryServiceInterface;
	}

	/**
	 * Allows to authenticate with a given username, password and
	 * connid. Will update the token if authentication succeeds.
	 * 
	 * 
	 * @param username
	 * @param pw
	 * @param connIdentifier
	 * @return
	 * @throws AuthorizationException
	 * @throws SSLException
	 */
	@Override
	public boolean setupUserAndGetToken(String username, String pw, String connIdentifier) 
			throws AuthorizationException, SSLException {
		if (directoryServiceInterface == null) {
			log.error("directoryServiceInterface not initialized, cannot setupUserAndGetToken");
			return false;
		}
		try {
			// The token is overwritten before the check, so a null or empty result also replaces
			// any earlier token and isAuthenticated becomes false.
			token = directoryServiceInterface.authenticate(username, pw, connIdentifier);
			if (token != null && token.length() > 0) {
				setCurrentUser(username);
				return true;
			} else {
				return false;
			}
		} catch (AuthorizationException e) {
			// Clearing the token keeps isAuthenticated false after a rejected login. An
			// SSLException skips the assignment, so an earlier token stays.
			token = null;
			throw e;
		}
	}

	/**
	 * Allows to authenticate with a given token and
	 * connid. Sets the current user if authentication succeeds.
	 * 
	 * 
	 * @param usedToken
	 * @param connIdentifier
	 * @return
	 * @throws AuthorizationException
	 * @throws SSLException 
	 */
	@Override
	public String setupUserUsingToken(String usedToken, String connIdentifier) 
			throws AuthorizationException, SSLException, InvalidTokenException, InsufficientCredentialsException {
		if (directoryServiceInterface == null) {
			log.error("directoryServiceInterface not initialized, cannot setupUserUsingToken");
			return null;
		}
		try {
			// Success is judged by the directory naming the token's user; otherwise the token is
			// cleared, as in setupUserAndGetToken.
			String username = directoryServiceInterface.authenticate(usedToken, connIdentifier);	
			token = username != null && username.length() > 0 ? usedToken : null;
			if (token != null && token.length() > 0) {
				setCurrentUser(username);
				return username;
			} else {
				return null;
			}
		} catch (AuthorizationException e) {
			token = null;
			throw e;
		}
	}

	/**
	 * Reset local current authentication token
	 */
	public void resetToken() {
		this.token = null;
	}

	/**
	 * Use to update the current user, main identity set option for authentication
	 * 
	 * @param currentUser
	 */
	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
		// Passing null for the mission leaves any stored mission entry unchanged, because
		// saveTmpProperties only writes non-null values.
		if(savePermanently) {
			saveTmpProperties(currentUser,null);		
		}
	}

	/**
	 * Return current user, configured at authentication
	 * 
	 * @return
	 */
	public String getCurrentUser() {
		// When no user is held, it is restored from the properties file. setCurrentUser then
		// writes the same value back if persistence is on.
		if(currentUser==null || currentUser.length()<=0) {
			Properties tmpProperties = loadTmpProperties();
			if(tmpProperties!=null) {
				String userId = tmpProperties.getProperty(TMP_PROPERTY_TAG_USER, "");
				if(userId.length()>0) {
					setCurrentUser(userId);
					log.info("current user loaded {}",userId);
				} else {
					log.warn("{} not saved permanently in {}",TMP_PROPERTY_TAG_USER,filePathTmpProperties);
				}
			}
		}
		
		log.debug("current user {}",currentUser);
		return currentUser;
	}


	
	/**
	 * Return current mission id
	 * 
	 * @return
	 */
	public String getCurrentMissionId() {
		// A set Mission object wins over the cached id, and the file is read only when both are
		// empty. A restored id does not fill currentMission, so getCurrentMission can still return
		// null.
		if(currentMission!=null) {
			currentMissionId = currentMission.getId();
		}
		if(currentMissionId==null || currentMissionId.length()<=0) {
			Properties tmpProperties = loadTmpProperties();
			if(tmpProperties!=null) {
				String missionId = tmpProperties.getProperty(TMP_PROPERTY_TAG_MISSION, "");
				if(missionId.length()>0) {
					currentMissionId = missionId;
					log.info("current mission loaded {}",currentMissionId);
				} else {
					log.warn("{} not saved permanently in {}",TMP_PROPERTY_TAG_MISSION,filePathTmpProperties);
				}
			}
		}
		log.debug("current mission {}",currentMissionId);
		return currentMissionId;
	}
	
	/**
	 * 
	 * Use to update the current mission, main option for operations 
	 *  
	 * @param currentMission
	 */
	public void setCurrentMission(Mission currentMission) {
		this.currentMission = currentMission;
		// currentMission must not be null, or this throws NullPointerException.
		currentMissionId = currentMission.getId();//assumes every mission has an id
		if(savePermanently) {
			saveTmpProperties(null,currentMission.getId());
		}
	}

	/**
	 * 
	 * Use to update the current mission, main option for operations 
	 *  
	 * @param currentMissionId
	 * @throws InsufficientCredentialsException 
	 */
	public void setCurrentMission(String currentMissionId) throws InvalidTokenException, InsufficientCredentialsException {
		// If no mission matches, or the list is empty because there is no token, nothing changes
		// and no error is raised.
		List<Mission> allMissions = getMissionsForUser();
		for(Mission mission : allMissions) {
			if(mission.getId().equals(currentMissionId)) {
				setCurrentMission(mission);
				break;
			}
		}
	}

	/**
	 * Get current mission, mission set for operations
	 * 
	 * @return
	 */
	public Mission getCurrentMission() {
		return currentMission;
	}

	/**
	 * Check if we are already authenticated (locally) using a token
	 * 
	 * @return
	 */
	public boolean isAuthenticated() {
		return (token != null && token.length() > 0);
	}

	/**
	 * Get current token
	 * 
	 * @return
	 */
	public String getToken() {
		return this.token;
	}

	
	/**
	 *  load properties for a new session
	 * @return
	 */
	private Properties loadTmpProperties() {
		// Returns null when no path is set or reading fails. A missing file is created first, so a
		// first run reads an empty set.
		Properties properties = new Properties();
		FileInputStream fileInputStream = null;
		try {
			if(filePathTmpProperties!=null) {
				createTmpPropertiesDirectoryIfNotExists();
				fileInputStream = new FileInputStream(filePathTmpProperties);

				properties.load(fileInputStream);
				return properties;
			}
		} catch (FileNotFoundException e) {
			log.error(String.format("FileNotFoundException in loadTmpPropertiesfrom path %s: %s",filePathTmpProperties,e));
		} catch (IOException e) {
			log.error("IOException in loadTmpProperties: "+e,e);
		} finally {
			if(fileInputStream!=null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					log.error("IOException closing tmp properties: "+e,e);
				}
			}
		}
		return  null;
	}
	
	/**
	 * Read-modify-write: saving the user keeps the stored mission and vice versa. Returns true
	 * after writing, false when no path is set or on IOException.
	 */
	private boolean saveTmpProperties(String username,String missionId) {
		Properties properties = new Properties();
		try {
			if(filePathTmpProperties!=null) {
				createTmpPropertiesDirectoryIfNotExists();

				FileInputStream fileInputStream = new FileInputStream(filePathTmpProperties);
				try {
					properties.load(fileInputStream);
				} finally {
					fileInputStream.close();
				}
				if(username!=null)
					properties.setProperty(TMP_PROPERTY_TAG_USER,username);
				if(missionId!=null)					
					properties.setProperty(TMP_PROPERTY_TAG_MISSION,missionId);
				FileOutputStream fileOutputStream = new FileOutputStream(filePathTmpProperties);
				try {
					properties.store(fileOutputStream, "");
				} finally {
					fileOutputStream.close();
				}
				return true;
			}
		} catch (IOException e) {
			log.error("IOException in saveTmpProperties: "+e,e);
		}
		return  false;
	}
	
	/**
	 * Creates missing parent directories and an empty file, so a later FileInputStream on the path
	 * can open it.
	 */
	private void createTmpPropertiesDirectoryIfNotExists() throws IOException {
		if(filePathTmpProperties!=null) {
			File file = new File(filePathTmpProperties);
			if(!file.exists()) {
				File parentFile = file.getParentFile();
				if(parentFile!=null && !parentFile.exists()) {
					parentFile.mkdirs();
				}
				file.createNewFile();
			}
		}
	}
}
