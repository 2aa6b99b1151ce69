/*
 * Uploads one picture file as a Task. init gives the task a maximum duration of 1800. process
 * passes the single path to CameraServiceTools.sendPicture, sends one TaskEvent to the listeners
 * and then stops the task. Success gives event code 0 and status 0, and any exception gives event
 * code 100 and status 1. deletePictureFile and the queue-count broadcast helper work from the same
 * picturePath and context fields.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.middleware.CameraServiceTools;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.task.InputTask;
import lu.ixtevo.task.IntTaskListener;
import lu.ixtevo.task.Task;
import lu.ixtevo.task.TaskEvent;

public class PictureUploadTask extends Task
{
	private static final String LOG_TAG = PictureUploadTask.class.getSimpleName();

	public static final char TASK_EVENT_FAILURE_PICTURE_UPLOADED_BUT_FILE_NOT_DELETED = (char)210;
	public static final char TASK_EVENT_FAILURE_INVALID_TOKEN = (char)211;

	protected final Context context;
	/**
	 * The constructor overwrites both defaults with whatever it is given, including null.
	 */
	protected String deviceOrUserId = "tablet";	
	protected String missionId = "void";
	protected final String picturePath;
	protected boolean deleteIfUploadSucceed = false;

	public PictureUploadTask(IntTaskListener listener, String picturePath, String missionId, 
			String deviceOrUserId, Context context, boolean deleteIfUploadSucceed) throws Exception {
		super(listener);	
		this.picturePath = picturePath;
		this.missionId = missionId;
		this.deviceOrUserId = deviceOrUserId;
		this.context = context;
		this.deleteIfUploadSucceed = deleteIfUploadSucceed;
	}

	@Override
	protected int init(InputTask inputTask)
	{
		int status = 0;

		try
		{
			final int maxDuration = 1800;

			setTaskMaxDuration(maxDuration);
		}
		catch(Exception e)
		{
			Log.w(LOG_TAG, "Exception in init: " + Log.getStackTraceString(e));
			status = 1;
			// Reports the init failure with event code 100, the same code process uses when
			// sending throws.
			propagateTaskEvent(new TaskEvent(this, (char) 100));
		}

		return status;
	}

	@Override
	protected int process()
	{
		int status = 0;		
		// Stays 0 unless sending throws; either way process propagates exactly one event before
		// stopping.
		char taskEvent = (char) 0;

		try
		{	
			CameraServiceTools cameraServiceTools = new CameraServiceTools(context);

			List<String> listFiles = new ArrayList<String>();
			// sendPicture takes a list, so the single path is wrapped in a one-element list.
			listFiles.add(this.picturePath);
			cameraServiceTools.sendPicture(listFiles, context, null);	
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG, "Exception in process: " + Log.getStackTraceString(e));
			taskEvent = (char) 100;
			status = 1;
		}

		propagateTaskEvent(new TaskEvent(this, taskEvent));
		// Stopping right after the event means each run makes a single attempt, whether or not it
		// succeeded.
		stopTask();
		return status;
	}

	protected boolean deletePictureFile()
	{
		// File.delete reports a missing or unremovable file by returning false rather than
		// throwing, so the boolean is the only failure signal.
		boolean isDeleted = new File(picturePath).delete();

		if(!isDeleted)
		{
			Log.w(LOG_TAG, "Picture not deleted: " + picturePath);
		}

		return isDeleted;
	}

	private void sendBroadcastPictureUploadQueueCount()
	{
		// Calculate number of pictures to upload by verifying the pictures waiting queue
		OfflineManagementTool offlineManagementTool = new OfflineManagementTool(this.context);
		
		// The count is the current size of the list of pictures in the temporary directory, not a
		// running total kept by this task.
		long picCount = offlineManagementTool.getPicturesFromTmpDirectory().size();
		Log.d(LOG_TAG, String.format("Broadcasting picture upload queue count %s", picCount));

		// Send broadcast about the picture upload queue count
		Intent affChanged = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.picture");
		affChanged.putExtra("count", picCount);
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(affChanged);
	}
}
