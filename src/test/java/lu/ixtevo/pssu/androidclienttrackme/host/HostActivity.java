package lu.ixtevo.pssu.androidclienttrackme.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: Android's managed dialogs (showDialog, dismissDialog, removeDialog) create each dialog through
 * onCreateDialog(int, Bundle), which the app's login screens override. Robolectric's activity calls only
 * onCreateDialog(int); this shadow lets Android's own implementation run.
 */
@Implements(Activity.class)
public class HostActivity extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        return reflector(ManagedDialogs.class, activity).showDialog(id, args);
    }

    @Implementation
    @Override
    protected void dismissDialog(int id) {
        reflector(ManagedDialogs.class, activity).dismissDialog(id);
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        reflector(ManagedDialogs.class, activity).removeDialog(id);
    }

    @ForType(Activity.class)
    interface ManagedDialogs {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }
}
