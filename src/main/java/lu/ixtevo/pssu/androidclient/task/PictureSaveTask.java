package lu.ixtevo.pssu.androidclient.task;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.PictureActivity;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.exif.ExifUtils;
import lu.ixtevo.pssu.androidclient.utils.file.FileTools;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/**
 * 
 * Asynch task for saving picture on sdcard, registering it in the mediastore
 * and copy the photo in a directory of pictures waiting to be uploaded
 * 
 */
public class PictureSaveTask extends AsyncTask<Void, Void, Void>
{
	private static final String LOG_TAG = PictureSaveTask.class.getSimpleName();	

	private static final String PICTURE_FILE_PREFIX = "pic_";
	/**
	 * Two-digit year, month, day, hour (kk, 1-24), minute and second. Names resolve to the second,
	 * so two pictures with the same date get the same file name and the later write replaces the
	 * earlier file.
	 */
	private static final String DATE_FORMAT_FILE_NAME = "yyMMddkkmmss";
	private static final String PICTURE_NAME_PREFIX = "Picture_";
	private static final String PICTURE_FILE_EXTENSION = "jpg";
	/**
	 * At or above this many queued pictures a dialog replaces the count toast. The count is
	 * broadcast either way.
	 */
	private static final int PICTURE_UPLOAD_WAITING_QUEUE_WARNING_LIMIT = 10;
	private static final String DIALOG_UPLOAD_QUEUE_LIMIT_EXCEDEED_TAG = "DIALOG_UPLOAD_QUEUE_LIMIT_EXCEDEED_TAG";

	private PictureActivity pictureActivity;
	private Handler handler;
	private byte[] pictureData;
	private Date pictureDate;
	private Location pictureLocation;
	private String comment;
	
	/**
	 * Leaves comment null, so doInBackground writes the default comment resource into the EXIF
	 * header instead.
	 */
	public PictureSaveTask(PictureActivity pictureActivity, byte[] pictureData, Date pictureDate, Location pictureLocation)
	{
		this.pictureActivity = pictureActivity;
		// A Handler built without a Looper binds to the constructing thread's looper, so the task
		// must be built on a thread with a Looper for the posted toasts to run there.
		this.handler = new Handler();

		this.pictureData = pictureData;
		this.pictureDate = pictureDate;
		this.pictureLocation = pictureLocation;
	}
	
	public PictureSaveTask(PictureActivity pictureActivity, byte[] pictureData, Date pictureDate, Location pictureLocation, String comment)
	{
		this.pictureActivity = pictureActivity;
		this.handler = new Handler();
		this.pictureData = pictureData;
		this.pictureDate = pictureDate;
		this.pictureLocation = pictureLocation;
		this.comment = comment;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		// Only null falls back to the default comment. An empty string is written as given.
		if(comment != null)
		{
			// Save picture on sdcard and perform all corresponding tasks to save and upload it 
			savePictureWithExifAndRegisterItToUploadService(pictureData, pictureDate, pictureLocation, comment);
		}
		else
		{
			String defaultComment = pictureActivity.getString(R.string.act_picture_exif_comment_default);
			// Save picture on sdcard and perform all corresponding tasks to save and upload it 
			savePictureWithExifAndRegisterItToUploadService(pictureData, pictureDate, pictureLocation, defaultComment);
		}
		return null;
	}

	/**
	 * Save picture on sdcard
	 * 
	 * @param pictureDate
	 * @param pictureData
	 * @return the saved file path, or an empty string on failure
	 */
	private static String savePicture(Date pictureDate, byte[] pictureData)
	{
		// Writes into Pictures/DISP on external storage. Returns "" on failure, and the caller
		// tests for exactly that string.
		try
		{
			File pictureFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File picPath = new File(pictureFileDir.getAbsolutePath() + File.separator  + "DISP");
			// The mkdirs result is ignored. If the directory is still missing, the
			// FileOutputStream below throws FileNotFoundException, which yields "".
			picPath.mkdirs();

			String fileName = picPath.getAbsolutePath() + File.separator + PICTURE_FILE_PREFIX + android.text.format.DateFormat.format(DATE_FORMAT_FILE_NAME, pictureDate) + "." + PICTURE_FILE_EXTENSION;

			// Opening without append truncates any existing file of the same name.
			FileOutputStream myOutWriter = new FileOutputStream(fileName);
			myOutWriter.write(pictureData);

			Log.i(LOG_TAG, "Picture saved on disk: " + fileName);

			myOutWriter.close();

			return fileName;
		}
		catch (FileNotFoundException e)
		{
			Log.w(LOG_TAG, "Exception in savePicture: " + Log.getStackTraceString(e));
		}
		catch (IOException e)
		{
			Log.w(LOG_TAG, "Exception in savePicture: " + Log.getStackTraceString(e));
		}

		return "";
	}
	
	private void savePictureWithExifAndRegisterItToUploadService(byte[] pictureData, Date pictureDate, Location pictureLocation, String comment)
	{
		String fileName = savePicture(pictureDate, pictureData);

		if ("".equals(fileName))
		{
			handler.post(new MakeToast(pictureActivity, pictureActivity.getString(R.string.act_picture_error_save)));
		}
		else
		{			
			MakeToast toast;
			DateFormat df = new DateFormat();
			// Uses the current time, not pictureDate, so the toast shows when saving finished.
			String time = " at "+df.format("dd/MM/yyyy hh:mm:ss", new Date()).toString();
			try
			{
				// Get width and height
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScaled = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// This fills outWidth and outHeight. If the data cannot be decoded they stay at
				// -1, which the toast shows as -1 x -1.
				BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, options);

				Log.d(LOG_TAG, "Bitmap is " + options.outWidth + "x" + options.outHeight);

				toast = new MakeToast(pictureActivity, pictureActivity.getString(R.string.act_picture_toast_photo_taken) + " (" + options.outWidth + " x " + options.outHeight + ") " + time);
			}
			catch (Exception e)
			{
				toast = new MakeToast(pictureActivity, pictureActivity.getString(R.string.act_picture_toast_photo_taken) + " (unknown size) "+time);
			}
			toast.setGravityTop();
			handler.post(toast);

			// Add exif header to picture
			ExifUtils.saveExif(pictureDate, pictureLocation, fileName, comment, pictureActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

			// have to notify the MediaStore manually
			updateMediastore(pictureDate, pictureLocation, fileName);
			
			// Save picture on file in specific directory waiting to be uploaded; the user is told
			// when it cannot be queued
			if (savePictureToTmpDir(fileName) == null)
			{
				handler.post(new MakeToast(pictureActivity, pictureActivity.getString(R.string.act_picture_error_save)));
			}

			// Send broadcast to inform user that picture is added to the upload queue
			checkPicturesWaitingQueue();
		}
	}

	/**
	 * Update MediaStore manually
	 * @param pictureDate
	 * @param pictureLocation
	 * @param fileName
	 */
	private void updateMediastore(Date pictureDate, Location pictureLocation, String fileName)
	{
		// Initial capacity matches the at most six keys put below.
		ContentValues cv = new ContentValues(6);

		String name = PICTURE_NAME_PREFIX + android.text.format.DateFormat.format(DATE_FORMAT_FILE_NAME, pictureDate);
		cv.put(Media.TITLE, name);

		// MediaStore dates are in seconds. For example, 1,500,000,000,123 ms becomes 1,500,000,000
		// s.
		long dateTaken = pictureDate.getTime() / 1000;
		cv.put(Media.DATE_ADDED, Long.valueOf(dateTaken));
		cv.put(Media.MIME_TYPE, "image/jpeg");

		// Latitude and longitude are stored only when a location was captured.
		if (pictureLocation != null)
		{
			cv.put(Media.LATITUDE, pictureLocation.getLatitude());
			cv.put(Media.LONGITUDE, pictureLocation.getLongitude());
		}
		cv.put(Media.DATA, fileName);
		pictureActivity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, cv);
	}

	/**
	 * Save picture in specific directory before upload to server 
	 */
	private String savePictureToTmpDir(String fileName)
	{
		try
		{
			// Create folder for saving picture that are waiting to be uploaded
			String tmpFilePath = createPictureTmpDirectory(); 

			File srcFile = new File(fileName);
			InputStream in = new FileInputStream(srcFile);
			// The copy keeps the source file name inside the directory for the current user and
			// mission.
			String filePath = tmpFilePath + "/" + srcFile.getName();

			FileOutputStream out = new FileOutputStream(filePath);

			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream. 0 also stops the loop, but a non-empty buffer only
			// gets 0 at end of stream.
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			in.close();
			out.close();

			return filePath;

		}
		catch (FileNotFoundException e)
		{
			Log.w(LOG_TAG, "Exception in savePictureToTmpDir: " + Log.getStackTraceString(e));
		}
		catch (IOException e)
		{
			Log.w(LOG_TAG, "Exception in savePictureToTmpDir: " + Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Create specific directory for pictures that will be uploaded to server
	 * 
	 * @return the directory path
	 */
	protected String createPictureTmpDirectory()
	{
		String ownerId = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
		String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
		
		OfflineManagementTool offlineManagementTool = new OfflineManagementTool(pictureActivity);
		String path = offlineManagementTool.createPictureDirectoryPath(ownerId, missionId);
		
		return path;
	}

	/**
	 * Verify that there is no too much picture to upload
	 */
	private void checkPicturesWaitingQueue()
	{
		Settings settings = new Settings(this.pictureActivity);
		String path = settings.getTmpPicToUploadDirAbsolutePath();
		File directory = new File(path);
		// If the directory is missing, the user gets neither a toast nor a dialog, and no count is
		// broadcast.
		if (!directory.isDirectory())
		{
			Log.e(LOG_TAG, String.format("This is not a directoy: %s", directory.getPath()));
		}
		else
		{			
			Set<String> set = new HashSet<String>();
			// Counts files ending in ".jpg". The set keeps each path once.
			FileTools.listFiles(set, directory, new String[]{".jpg"}, true);
			
			if(set.size() >= PICTURE_UPLOAD_WAITING_QUEUE_WARNING_LIMIT)
			{
				Log.i(LOG_TAG, String.format("Allready %s pictures in upload waiting queue", set.size()));
				showDialogUploadQueueLimitExcedeed();
			}
			else
			{
				// Show the number of pictures waiting for upload
				handler.post(new MakeToast(pictureActivity, 
									pictureActivity.getString(R.string.act_picture_toast_upload_queue_pic_num) + set.size()));
			}
			sendBroadcastPictureUploadQueueCount(set.size());			
		}
	}
	
	private void sendBroadcastPictureUploadQueueCount(long picCount)
	{
		// This action and the long "count" extra must match the receivers and PictureUploadTask's
		// broadcast.
		Intent affChanged = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.picture");
		affChanged.putExtra("count", picCount);
		LocalBroadcastManager.getInstance(this.pictureActivity).sendBroadcast(affChanged);
	}
	
	private void showDialogUploadQueueLimitExcedeed()
	{
		PictureActivity.UploadQueueLimitExcedeedDialogFragment dialog = PictureActivity.UploadQueueLimitExcedeedDialogFragment.newInstance(this.pictureActivity);
		dialog.show(this.pictureActivity.getFragmentManager(), DIALOG_UPLOAD_QUEUE_LIMIT_EXCEDEED_TAG);
	}
}
