/*
 * Stores upload progress for pictures in the default SharedPreferences: last check time, last
 * update time, a sending flag, and the list of sent media ids. Each key name is read from string
 * resources through the context. The sent list is held as one string joined with "|". Reads go
 * through the stored preferences, and writes open an editor on the same default preferences.
 */
package lu.ixtevo.pssu.androidclient.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import lu.ixtevo.pssu.androidclient.R;

public class PictureUploadSharedPreferences {
    SharedPreferences sharedPreferences;
    private final Context context;
    /**
     * Separator for the sent-id list. It is passed through Pattern.quote when splitting, because
     * "|" is a regex metacharacter.
     */
    private final String SEPARATOR = "|";

    public PictureUploadSharedPreferences(Context ctx) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        this.context = ctx;
    }

    public long getAppLastTimeCheckPictureUpdated() {
        // The getters return 0 or false when the key was never written.
        return sharedPreferences.getLong(context.getString(R.string.settings_tag_check_last_time_update), 0);
    }

    public boolean isAppSendingPicture() {
        return sharedPreferences.getBoolean(context.getString(R.string.settings_tag_sending_picture), false);
    }

    public long getAppLastTimePictureUpdated() {
        return sharedPreferences.getLong(context.getString(R.string.settings_tag_last_time_update), 0);
    }

    public List<String> getPictureSentList() {
       // Doubled separators are collapsed before splitting: "a||b" becomes "a|b" and then [a, b].
       // An empty stored string splits into one empty element, not an empty list. The result from
       // Arrays.asList is fixed-size.
       return Arrays.asList(sharedPreferences.getString(context.getString(R.string.settings_tag_picture_sent_list), "").replace(SEPARATOR + SEPARATOR, SEPARATOR).split(Pattern.quote(SEPARATOR)));
    }

    public void setAppLastTimeCheckPictureUpdated(long time) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(context.getString(R.string.settings_tag_check_last_time_update), time);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public void setAppSendingPicture(boolean isSending) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(context.getString(R.string.settings_tag_sending_picture), isSending);
        editor.apply();
    }

    public void setAppLastTimePictureUpdated(long time) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(context.getString(R.string.settings_tag_last_time_update), time);
        editor.apply();
    }

    public void resetAppPictureSentList() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Stores an empty string, which getPictureSentList reads back as a single empty element.
        editor.putString(context.getString(R.string.settings_tag_picture_sent_list), "");
        editor.apply();
    }

    public void setAppPictureSentListAdd(String mediasId) {

        // Null or empty ids are ignored. There is no duplicate check, so the same id can be
        // appended twice.
        if (mediasId != null && mediasId.length() > 0) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPrefs.edit();

            // The list is copied into a LinkedList because the one from Arrays.asList is
            // fixed-size, and add on it would throw UnsupportedOperationException.
            List<String> items = new LinkedList<>(getPictureSentList());
            items.add(mediasId);

			String str = TextUtils.join(SEPARATOR, items);
			// Removes the doubled separator left by joining an empty element. For example, joining
			// ["", "x", ""] gives "|x|".
			str = str.replace(SEPARATOR + SEPARATOR, SEPARATOR);
            editor.putString(context.getString(R.string.settings_tag_picture_sent_list), str);
            editor.apply();
        }
    }
}
