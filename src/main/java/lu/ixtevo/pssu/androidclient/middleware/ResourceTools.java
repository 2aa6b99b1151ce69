package lu.ixtevo.pssu.androidclient.middleware;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

public class ResourceTools {

	/**
	 * Reads a colour or colour-selector resource as a ColorStateList, on every API level.
	 */
	public static ColorStateList getCommonColorStateList(Activity activity, int colorId) {
		return ContextCompat.getColorStateList(activity, colorId);
	}
}
