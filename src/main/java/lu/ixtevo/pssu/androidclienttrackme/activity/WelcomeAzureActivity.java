/*
 * Extends the shared welcome screen so that its start button leads to the Azure connection profile
 * setup. onCreate runs the parent setup first, then finds the button and sets its own click
 * listener, which replaces any click listener set earlier on that view, along with a touch
 * listener for highlighting.
 */
package lu.ixtevo.pssu.androidclienttrackme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import lu.ixtevo.pssu.androidclient.activity.WelcomeActivity;
import lu.ixtevo.pssu.androidclient.view.ButtonHighlighterOnTouchListener;
import lu.ixtevo.pssu.androidclienttrackme.R;

public class WelcomeAzureActivity extends WelcomeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        startButton = (Button) findViewById(R.id.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, "onClick()");

                Intent intent = new Intent(WelcomeAzureActivity.this, SetupConnectionProfileAzureActivity.class);
                // REORDER_TO_FRONT reuses an existing setup activity in the task instead of
                // opening a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        startButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(startButton));
    }

    private final String LOG_TAG = "WelcomeAzureActivity";
    private Button startButton;
}
