package lu.ixtevo.pssu.androidclient.utils;

/**
 * Whether one of the application's activities is in the foreground: set by BaseActivity's
 * onResume/onPause, read by the background tasks before they show a toast or a dialog.
 */
public class MyApplicationState {

	private static volatile boolean activityVisible = false;

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}
}
