/*
 * A plain Dialog that always applies the app's Theme_CustomDialog style from resources.
 */
package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Dialog;
import android.content.Context;

import lu.ixtevo.pssu.androidclient.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
    }

}
