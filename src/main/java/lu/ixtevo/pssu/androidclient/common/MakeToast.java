/*
 * Shows a Toast when run, as a Runnable that carries its text and duration. Optional placement and
 * duration overrides are stored by the setters, and run applies them if set beforehand.
 */
package lu.ixtevo.pssu.androidclient.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MakeToast implements Runnable {
	private final Context context;
	private final String text;
	private final int length;

	/**
	 * Null means no override. Placement is applied only when gravity, X and Y are all non-null.
	 */
	Integer mGravity;
	Integer mX;
	Integer mY;
	Integer mDuration;
	
	public MakeToast(Context context, String text) {
		this(context,text, false);
	}
	
	public MakeToast(Context context, String t, boolean long_duration) {
		this.context = context;
		this.text = t;
		// The boolean picks one of the two standard Toast lengths.
		this.length = long_duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;

	}
	
	public void run() {
		Toast toast = Toast.makeText(context, text, length);
		if (mGravity != null && mX != null && mY != null)
			toast.setGravity(mGravity, mX, mY);
		// A set mDuration replaces the length chosen in the constructor.
		if (mDuration != null)
			toast.setDuration(mDuration);
		toast.show();
	}

	public void setGravityBottom () {
		// Clears all three values so the toast keeps its default placement. mDuration is left as
		// it was.
		setGravity(null, null, null);
	}
	
	public void setGravityTop () {
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * This overload leaves mDuration untouched; the four-argument one below also sets it.
	 */
	public void setGravity (Integer gravity, Integer posX, Integer posY) {
		this.mGravity = gravity;
		this.mX = posX;
		this.mY = posY;
	}
	
	public void setGravity (Integer gravity, Integer posX, Integer posY, Integer duration) {
		this.mGravity = gravity;
		this.mX = posX;
		this.mY = posY;
		this.mDuration = duration;
	}

	public void setGravityTop (Integer duration) {
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, duration);
	}

	public void setGravityBottom (Integer duration) {
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, duration);
	}
	public void setGravityCenter (Integer duration) {
		setGravity(Gravity.CENTER, 0, 0, duration);
	}
}
