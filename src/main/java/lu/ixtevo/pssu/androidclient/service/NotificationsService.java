package lu.ixtevo.pssu.androidclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.task.NotificationsTask;

public class NotificationsService extends Service {

	private static final String LOG_TAG = NotificationsService.class.getSimpleName();

	/**
	 * 1000 * 60 = 60,000 ms, one check per minute.
	 */
	private static final int PERIOD_CHECK_NOTIFICATIONS_MILLIS = 1000 * 60;

	private Timer timer;
	private TimerTask timerTask;

	@Override
	public IBinder onBind(Intent arg0) {
		// Null makes the service start-only, so it cannot be bound.
		return null;
	}

	@Override
	public void onCreate() {
		ServiceTools.CreateNotification(this, getClass().getName(), 99, 1);
		startTimer();
	}

	/**
	 * Asynchronous periodically checking for notifications
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		startTimer();
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTimerTask();
	}

	/**
	 * Initializes and schedule the job that performs remote REST call
	 */
	public void startTimer() {
		// onCreate and onStartCommand both call this. The guard keeps a second timer from being
		// created.
		if (timer == null) {
			timer = new Timer();
			initializeTimerTask();
			// First check after 3 seconds, then periodically
			timer.schedule(timerTask, 3000, PERIOD_CHECK_NOTIFICATIONS_MILLIS);
		}
	}

	/**
	 * Initializes the job to execute, i.e the job that gets executed each time the timer schedule a job
	 */
	public void initializeTimerTask() {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Each tick creates a new task because an AsyncTask can execute only once.
				NotificationsTask task = new NotificationsTask(getBaseContext());
				task.execute();
			}
		};
	}

	/**
	 * Stops the scheduled job. Once stopped the timer won't restart again
	 */
	public void stopTimerTask() {
		if (timer != null) {
			timer.cancel();
			// A cancelled Timer cannot schedule again. Clearing it lets a later startTimer create
			// a fresh one.
			timer = null;
		}
	}
}
