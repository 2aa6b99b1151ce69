package lu.ixtevo.pssu.androidclient.activity;

import android.app.Activity;
import android.os.Bundle;

import lu.ixtevo.pssu.androidclient.R;

/**
 * First screen of the setup wizard. Its layout holds the startButton that subclasses wire to the
 * connection-profile setup.
 */
public class WelcomeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }
}
