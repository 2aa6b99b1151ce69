package lu.ixtevo.pssu.androidclient.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.middleware.EventServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.MapelementServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.SensorServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.sensor.SensorSample;
import lu.ixtevo.pssu.androidclient.utils.file.FileTools;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;
import lu.ixtevo.tools.gson.GSONBuilderWrapper;
import lu.ixtevo.xml.gpx.GpxType;
import lu.ixtevo.xml.gpx.GpxTypeFile;
import lu.ixtevo.xml.gpx.LocationFile;
import lu.ixtevo.xml.gpx.tool.GpxFileTool;
import lu.ixtevo.xml.gpx.tool.GpxTool;

/**
 * implementing some parts of the offline management mechanism for the PSSU
 * android client
 * 
 */
public class OfflineManagementTool {

	private static final String LOG_TAG = "OfflineManagementTool";
	/**
	 * This single instance is shared by every caller. SimpleDateFormat keeps state while
	 * formatting, so calls from different threads must not overlap. The pattern gives 17 digits,
	 * year down to milliseconds.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	
	private final Context myContext;
	/**
	 * Every method builds a new Settings from this context to resolve its paths, so the context
	 * must stay valid for the lifetime of this object.
	 */
	public OfflineManagementTool(Context context){
		this.myContext = context;
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Save name of the last well-known missions in the temporary file for last
	 * missions list
	 * 
	 * @param missionNameSet
	 *            The set of last missions names found from previous running of the
	 *            application
	 */
	public void saveLastMissionsNamesListInTmpFile(Set<String> missionNameSet) {

		String filePath = (new Settings(this.myContext))
				.getTmpMissionsNamesListFileAbsolutePath();
		
		File localFile = new File(filePath);

		// if the file does not exists, we should also create necessary
		// directories
		if (!localFile.getParentFile().exists()) {
			FileTools.createDir(localFile.getParentFile());
		}

		// create new file in case it does not exists
		try {
			// If the file already exists, the false result is ignored; if creation fails, it is
			// only logged and the write below is still attempted.
			localFile.createNewFile();
		} catch (IOException e) {
			Log.e(LOG_TAG,
					String.format("Exception creating new file %s: %s",
							filePath,
							Log.getStackTraceString(e)));
		}
		
		BufferedWriter bw = null;
		try {
			// FileWriter replaces the previous contents, so each save rewrites the whole list.
			bw = new BufferedWriter(new FileWriter(localFile));
			// One name per line in set iteration order; a name containing a line break would come
			// back as two names.
			for(String s: missionNameSet){
				bw.write(s);
				bw.newLine();
			}
			
			bw.close();
		} catch (IOException e) {
			closeQuietly(bw);
			Log.e(LOG_TAG,
					String.format("IOException writing in file %s: %s",
							filePath,
							Log.getStackTraceString(e)));
		}

	
	}
	
	/**
	 * Load the name of the last well-known missions in the temporary file for
	 * last missions list
	 * 
	 * @return the set of mission names read up to the first empty line
	 */
	public Set<String> loadLastMissionsNamesListFromTmpFile() {
		Set<String> result = new HashSet<String>();
		String filePath = (new Settings(this.myContext))
				.getTmpMissionsNamesListFileAbsolutePath();

		FileInputStream fis = null;
		BufferedReader br = null;
		try {
			File f = new File(filePath);
			if(!f.exists()){
				return result;
			}
			fis = new FileInputStream(f);
			 br=new BufferedReader(new InputStreamReader(fis));
			String str=br.readLine();
			// Reading stops at the first empty line, so an empty mission name saved in the set
			// hides every name written after it.
			while (str!= null && str.length()>0) {
				result.add(str);
				str=br.readLine();
			} 
		} catch (FileNotFoundException e) {
			Log.e(LOG_TAG,
					String.format("FileNotFoundException in loadLastMissionsNamesListFromTmpFile for file %s: %s",
							filePath,
							Log.getStackTraceString(e)));
		} catch (IOException e) {
			Log.e(LOG_TAG,
					String.format("IOException in loadLastMissionsNamesListFromTmpFile for file %s: %s",
							filePath,
							Log.getStackTraceString(e)));
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (br != null)
					br.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, Log.getStackTraceString(e));
			}
		}
		return result;
	
	}
	
	/**
	 * Method that creates the directories in which this application stores files (image, docs...) it wants to upload later on
	 * @param username : the user who would eventually upload this picture. The directory is named after this username
	 * @param mission : the mission to which this picture would eventually be associated
	 * @return the absolute path to this created  directory for pictures (which is named after this mission)
	 */
	public String createPictureDirectoryPath(String username, String mission){
		// The layout is root/user/mission, and the parse methods read the user and mission back
		// from exactly these two levels, so the depth must not change.
		String cacheDirOfPicturesToUpload ="";
		if(username != null && username.length() > 0 ){
		cacheDirOfPicturesToUpload= (new Settings(this.myContext))
				.getTmpPicToUploadDirAbsolutePath()
				+ File.separator
				+ username;
		}
		else{
			cacheDirOfPicturesToUpload= (new Settings(this.myContext))
					.getTmpPicToUploadDirAbsolutePath()
					+ File.separator
					+ "void";
		}
		
		String cacheDirOfPicturesForMission = "";
		if(mission != null && mission.length() > 0 ){
			cacheDirOfPicturesForMission = cacheDirOfPicturesToUpload
					+ File.separator
					+ mission;
		}else{
			cacheDirOfPicturesForMission = cacheDirOfPicturesToUpload
					+ File.separator
					+ "void";
		}
		// The mkdirs result is not checked, so the path is returned even when the directories
		// could not be created.
		new File(cacheDirOfPicturesForMission).mkdirs();
		return cacheDirOfPicturesForMission;
	}
	
	/**
	 * @return all the path to the picture files in the place where app caches
	 *         them before the upload to the sever
	 */
	public Set<String> getPicturesFromTmpDirectory() {
		Set<String> picturesUrl = new HashSet<String>();
		
		File pictureFiles = new File((new Settings(this.myContext))
				.getTmpPicToUploadDirAbsolutePath());
		
		if (pictureFiles.exists()) {
			FileTools.listFiles(picturesUrl, pictureFiles, new String[] { ".jpg" },
					true);
		}

		return picturesUrl;

	}
	
	/**
	 * @return all the path of the video files in the place where app caches
	 *         them before the upload to the sever
	 */
	public Set<String> getVideosFromTmpDirectory() {
		Set<String> videosUrl = new HashSet<String>();
		
		File videoRoot = new File((new Settings(this.myContext))
				.getTmpVidToUploadDirAbsolutePath());
		
		if (videoRoot.exists()) {
			FileTools.listFiles(videosUrl, videoRoot, new String[] { ".mp4" },
					true);
		}

		return videosUrl;

	}
	
	
	/**
	 * From a picture path in our cache folder for outbound data,
	 *  parse the name of the mission this picture is associated to
	 * and returns it
	 * @param picturePath the path of the cached picture
	 * @return the name of the parent directory of the picture
	 */
	public static String  parseMissionInPicturePath(String picturePath){
		// Needs at least one separator in the path, otherwise lastIndexOf gives -1 and substring
		// throws. For "root/user1/missionA/x.jpg" this yields "missionA".
		String pictureMissionDirPath = picturePath.substring(0, picturePath.lastIndexOf(File.separator));
		String pictureMissionName =  pictureMissionDirPath.substring(pictureMissionDirPath.lastIndexOf(File.separator)+1);
		Log.i(LOG_TAG,String.format("mission %s",pictureMissionName));
		return pictureMissionName;
	}
	
	/**
	 * From a picture path in our cache folder for outbound data,
	 *  parse the name of the user who took this picture
	 * and returns it
	 * @param picturePath the path of the cached picture
	 * @return the name of the grandparent directory of the picture
	 */
	public  String  parseUserInPicturePath(String picturePath){
		// Needs at least two separators, otherwise a substring call throws. For
		// "root/user1/missionA/x.jpg" this yields "user1", matching the layout built by
		// createPictureDirectoryPath.
		String pictureMissionDirPath = picturePath.substring(0, picturePath.lastIndexOf(File.separator));
		String pictureUserDirPath = pictureMissionDirPath.substring(0, pictureMissionDirPath.lastIndexOf(File.separator));
		String pictureUserName = pictureUserDirPath.substring(pictureUserDirPath.lastIndexOf(File.separator)+1);
		Log.i(LOG_TAG,String.format("user %s",pictureUserName));
		return pictureUserName;
	}
	
	
	/**
	 * Returns false if the file cannot be created or written, and true once the sample data has
	 * been written and the writer closed.
	 */
	public boolean saveSensorSampleInTmpFile(Date startSamplingDate, List<SensorSample> sensorSamples){

		//Check if the directory for sensor sample exists, if not, create it first
		String pathTmpDirForSensorSample = (new Settings(this.myContext))
				.getTmpSensorSampleDirAbsolutePath();
		File fileTmpDirForSensorSample = new File(pathTmpDirForSensorSample);
		if(!fileTmpDirForSensorSample.exists()){
			//directory does not exists, create it
			FileTools.createDir(fileTmpDirForSensorSample);
		}

		//create a timestamped file for this sensor sample
		String filePath = pathTmpDirForSensorSample
				+ File.separator
				+ "sensor_sample"
				+ sdf.format(new Date()) + ".txt";

		File localFile = new File(filePath);

		// create new file in case it does not exists
		try {
			localFile.createNewFile();
		} catch (IOException e) {
			Log.e(LOG_TAG,
					String.format("Exception creating new file %s: %s",
							filePath,
							Log.getStackTraceString(e)));
			return false;
		} 
		
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(localFile));
			
			
			//The device id identifies the sender of the samples
			String userName = PreferenceManager.getDefaultSharedPreferences(myContext).getString(myContext.getString(R.string.settings_tag_device_id), "");
			String bigString = SensorServiceTools.buildSensorServiceSampleData(userName, startSamplingDate, sensorSamples);
			bw.write(bigString);
			bw.newLine();
			//Close the writer
			bw.close();
			
			return true;
		} catch (IOException e) {
			Log.e(LOG_TAG,
					String.format("IOException writing in file %s: %s",
							filePath,
							Log.getStackTraceString(e)));
			closeQuietly(bw);
			return false;
		}
	}
	
	public List<String> loadSensorSamplesFromTmpFiles(){
		List<String> result = new ArrayList<String>();
		File sensorSamplesFile = new File((new Settings(this.myContext))
				.getTmpSensorSampleDirAbsolutePath());
		
		
		if(sensorSamplesFile.exists()){
			Set<String> filesNames = new HashSet<String>();
			FileTools.listFiles(filesNames, sensorSamplesFile, new String[] {"sensor_sample", ".txt"},false);
			FileInputStream fis;
			for(String sensorSampleLogFileName : filesNames){
				try {
					fis = new FileInputStream(sensorSampleLogFileName);
				} catch (FileNotFoundException e) {
					Log.e(LOG_TAG,
							"FileNotFoundException in loadSensorSampleFromTmpFile, this should never happen! "
									+ Log.getStackTraceString(e));
					// Any unreadable file aborts the whole load with null, discarding lines
					// already collected, so callers must tell null apart from an empty list.
					return null;
				}
			 BufferedReader br=new BufferedReader(new InputStreamReader(fis));
				try {
					String str=br.readLine();
					// Unlike the mission list, empty lines are kept and reading goes on to the end
					// of each file.
					while (str!= null) {
						result.add(str);
						str=br.readLine();
					}
					br.close();
				} catch (IOException e) {
					Log.e(LOG_TAG,
							"IOException in loadSensorSampleFromTmpFile: "
									+ Log.getStackTraceString(e));
					closeQuietly(br);
					return null;
				}

			}
		}
		// Returns an empty list when the sample directory does not exist.
		return result;
	}


	/**
	 * The file goes into the directory for the event's type, named after its creation date.
	 */
	public void saveEventToWaitForUpload(Event event) {
		GpxType gpxEvent = EventServiceTools.convertEventToGpx(event);
		
		String fileName = buildEventGpxFileName(event);

		GpxFileTool.writeGpxFile(gpxEvent, (new Settings(myContext)).getTmpEventToUploadDirAbsolutePath(event.getType()), fileName);
		
		
	}

	@NonNull
	public String buildEventGpxFileName(Event event) {
		
		// The name depends only on the creation date, so two events created in the same
		// millisecond map to the same file and the later write takes its place.
		return "event_"+OfflineManagementTool.sdf.format(event.getCreationDate())+".gpx";
	}
	
	/**
	 * Same as above, but for DTOEvent instead of Event.
	 * 
	 */
	public String buildDTOEventGpxFileName(DTOEvent event) {
		// This must produce the same name as buildEventGpxFileName for the same instant, or
		// deleteEventGpx will not find the file written by saveEventToWaitForUpload.
		return "event_"+OfflineManagementTool.sdf.format(event.getDate())+".gpx";
	}


	public void savePoiToWaitForUpload(DTOSceneItemPointAdapter poiAdapter) {
		GpxType gpxType = MapelementServiceTools.convertPoiToGpx(poiAdapter);
		
		String fileName = buildPoiGpxFileName();

		
		
		GpxFileTool.writeGpxFile(gpxType, (new Settings(myContext)).getMapelementsPoiDirAbsolutePath(), fileName);
		
	}

	@NonNull
	public String buildPoiGpxFileName() {
		// POI names use the current time, so two POIs saved in the same millisecond share a file.
		return "poi_"+OfflineManagementTool.sdf.format(new Date())+".gpx";
	}

	public List<LocationFile> loadLocationsWaitingForUpload() {
		List<LocationFile> result = new ArrayList<LocationFile>();
		// Files are selected with the "loc_trace" and ".gpx" filters, and each keeps its path so
		// it can be deleted after upload.
		List<GpxTypeFile> gpxFiles = GpxFileTool.loadGpxFiles((new Settings(myContext)).getGpxLocToUploadDirAbsolutePath(), new String[]{"loc_trace",".gpx"}, false, true);
		
		for(GpxTypeFile gpxFile: gpxFiles){
			result.add(new LocationFile(GpxTool.convertGpxToLocation(gpxFile.getGpxType()), gpxFile.getPath()));
		}
		
		return result;
	}
	

	public List<DTOEvent> loadDTOEventsWaitingForUpload() {
		
		String dirPath = (new Settings(myContext)).getTmpEventToUploadDirAbsolutePath();
		List<DTOEvent> result = new ArrayList<DTOEvent>();
		if(new File(dirPath).exists()){
			Set<String> fileNames = GpxFileTool.loadGpxFileNames(dirPath, new String[]{".gpx"});

			for(String filename : fileNames){
				// A file whose content converts with a ClassCastException is deleted so it is not
				// retried; any other exception from reading or converting propagates.
				GpxType gpxType = GpxFileTool.readGpxFile(filename, false, true);
				try{
					result.add(EventServiceTools.convertGpxToDTOEvent(gpxType));
				}catch(ClassCastException cce){
					Log.e(LOG_TAG, "error when converting gpx to DTOEvent, delete badly formated file "+filename);
					new File(filename).delete();
				}
			}
		}//dir exists
		return result;
	}
	
	/**
	 * Same as above, but for Event instead of DTOEvent
	 * 
	 */
	public List<Event> loadEventsWaitingForUpload() {
		
		String dirPath = (new Settings(myContext)).getTmpEventToUploadDirAbsolutePath();
		List<Event> result = new ArrayList<Event>();
		if(new File(dirPath).exists()){
			Set<String> fileNames = GpxFileTool.loadGpxFileNames(dirPath, new String[]{".gpx"});

			for(String filename : fileNames){
				// Same handling as loadDTOEventsWaitingForUpload: a file that fails with a
				// ClassCastException is removed and skipped.
				GpxType gpxType = GpxFileTool.readGpxFile(filename, false, true);
				try{
					result.add(EventServiceTools.convertGpxToEvent(gpxType));
				}catch(ClassCastException cce){
					Log.e(LOG_TAG, "error when converting gpx to DTOEvent, delete badly formated file "+filename);
					new File(filename).delete();
				}
			}
		}//dir exists
		return result;
	}
	

	public boolean deleteLocationGpxFiles(String[] locationFileNames) {
		
		
		String gpxDirPath = (new Settings(myContext)).getGpxLocToUploadDirAbsolutePath();
		if(new File(gpxDirPath).exists()){
			return GpxFileTool.deleteGpxFiles(gpxDirPath, locationFileNames);
		}
		
		// A missing directory means there is nothing to delete, which counts as success.
		return true;
	}


	 

	
	/**
	 * Get all the files for events to sent in the folder for caching events before the upload to the sever
	 * of the desired type
	 * @param type the event type whose cached files are wanted
	 * @return the set of gpx files names
	 */
	public Set<String> loadEventsGpxFileNameWaitingForUpload(EventTypeEnum type){
		
		String gpxDirPath = (new Settings(myContext)).getTmpEventToUploadDirAbsolutePath(type);
		
		if(new File(gpxDirPath).exists()){
			return GpxFileTool.loadGpxFileNames(gpxDirPath, new String[]{".gpx"});
		}
		
		// A missing directory is reported as an empty set, never null.
		return new HashSet<String>(); //no directory, so no file , return empty set
	}
	
	/**
	 * Get all the files for pois in the folder for caching pois before the upload to the sever
	 * @return the set of gpx files names
	 */
	public Set<String> loadPoisGpxFileNameWaitingForUpload(){
		
		String gpxDirPath = (new Settings(myContext)).getMapelementsPoiDirAbsolutePath();
		
		if(new File(gpxDirPath).exists()){
			return GpxFileTool.loadGpxFileNames(gpxDirPath, new String[]{".gpx"});
		}
		
		return new HashSet<String>(); //no directory, so no file , return empty set
	}

	@Deprecated
	public static EventTypeEnum[] getEventTypesSentByApplication() {
		return new EventTypeEnum[]{
		EventTypeEnum.EVENT_TYPE_MESSAGE,
		EventTypeEnum.EVENT_TYPE_I_M_IN_DANGER,
		EventTypeEnum.EVENT_TYPE_I_M_SAFE,
		EventTypeEnum.EVENT_TYPE_TRACKING_STARTED,
		EventTypeEnum.EVENT_TYPE_TRACKING_STOPED 
		};
	}

	public long countEventsWaitingForUpload() {
		
		String dirPath = (new Settings(myContext)).getTmpEventToUploadDirAbsolutePath();
		
		Set<String> waitingEventFileNames = new HashSet<String>();
		
		
			File targetDir = new File(dirPath);
			if (targetDir.isDirectory() && targetDir.exists()) {
				FileTools.listFiles(waitingEventFileNames, targetDir, new String[] { ".gpx" },true);
			}
		
		
		
		
		// Returns 0 when the directory is missing or is not a directory.
		return waitingEventFileNames.size();
	}
	
	
	/**
	 * Delete the gpx file of the event.
	 * @param event
	 * @return true if exactly one file was deleted
	 */
	public boolean deleteEventGpx(DTOEvent event){
		
		String dirPath = (new Settings(myContext)).getTmpEventToUploadDirAbsolutePath();
		File eventdir = new File(dirPath);
		
		String gpxFileName = buildDTOEventGpxFileName(event);
		
		// Only exactly one deleted file counts as success; zero matches or several matches both
		// fall through to the retry.
		boolean result = 1 == FileTools.deleteFilesInDirectory(eventdir, new String[]{gpxFileName}, true);
		if(!result){
			//retry with a filter that leaves out the milliseconds and the extension
			Log.e(LOG_TAG, String.format("No file deleted with filter %s in directory %s", gpxFileName, eventdir));
			// ".gpx" plus the three millisecond digits is 7 characters, so "event_" + 17 digits +
			// ".gpx" becomes "event_" + 14 digits, matching any file created within the same
			// second.
			result = 1 == FileTools.deleteFilesInDirectory(eventdir, new String[]{gpxFileName.substring(0,gpxFileName.length()-7)}, true);
			if(!result){
				Log.e(LOG_TAG, String.format("No file deleted with filter %s in directory %s", gpxFileName, eventdir));
			}
		}
		
		return result;
	}

	public long countPoisWaitingForUpload() {
		// Counts the same set that loadPoisGpxFileNameWaitingForUpload returns, which is 0 when
		// the directory is missing.
		return loadPoisGpxFileNameWaitingForUpload().size();
	}
	
	/**
	 * Save infos about connection profiles in the temporary file for last
	 * connected profile
	 * 
	 * @param conProfiles
	 *            The list of connection profiles found from previous
	 *            configuration service connection
	 */
	public void saveConnectionProfiles(List<ConnectionProfile> conProfiles) {

		String filePath = (new Settings(this.myContext))
				.getTmpConnectionProfilesAbsolutePath();
		
		File localFile = new File(filePath);

		// if the file does not exists, we should also create necessary
		// directories
		if (!localFile.getParentFile().exists()) {
			FileTools.createDir(localFile.getParentFile());
		}

		// create new file in case it does not exists
		try {
			localFile.createNewFile();
		} catch (IOException e) {
			Log.e(LOG_TAG,
					String.format("Exception creating new file %s: %s",
							filePath,
							Log.getStackTraceString(e)));
		}
		
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(localFile));
			Gson gson = GSONBuilderWrapper.getConfiguredGSONParser();
			// The loader reads only the first line, so the JSON for the whole list must stay on a
			// single line.
			bw.write(gson.toJson(conProfiles));
			bw.newLine();						
			bw.close();
		} catch (IOException e) {
			closeQuietly(bw);
			Log.e(LOG_TAG,
					String.format("IOException writing in file %s: %s",
							filePath,
							Log.getStackTraceString(e)));
		}
	
	}

	
	/**
	 * Load the list of connection profile which are kept in the temporary file
	 * for last configuration service connection
	 * 
	 * @return the connection profiles parsed from the first line of the file
	 */
	public List<ConnectionProfile> loadConnectionProfiles() {
		List<ConnectionProfile> result = new ArrayList<ConnectionProfile>();
		String filePath = (new Settings(this.myContext))
				.getTmpConnectionProfilesAbsolutePath();

		FileInputStream fis = null;
		BufferedReader br = null;
		try {
			File f = new File(filePath);
			if(!f.exists()){
				return result;
			}
			fis = new FileInputStream(f);
			 br=new BufferedReader(new InputStreamReader(fis));
			String str=br.readLine();
			Gson gson = GSONBuilderWrapper.getConfiguredGSONParser();
			// Gson returns null for a null string, so an empty file makes this method return null
			// instead of an empty list; a JSON syntax error is not caught here and reaches the
			// caller.
			result = gson.fromJson(str, new TypeToken<List<ConnectionProfile>>(){}.getType());
			
		} catch (FileNotFoundException e) {
			Log.e(LOG_TAG,
					String.format("FileNotFoundException in loadConnectionProfiles for file %s: %s",
							filePath,
							Log.getStackTraceString(e)));
		} catch (IOException e) {
			Log.e(LOG_TAG,
					String.format("IOException in loadConnectionProfiles for file %s: %s",
							filePath,
							Log.getStackTraceString(e)));
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (br != null)
					br.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, Log.getStackTraceString(e));
			}
		}
		return result;
	
	}
}
