/*
 * Starts a MapelementLibrariesUpdateThread on a thread pool when the screen is created and shows
 * the progress it reports as a message and a percentage. The task reports through
 * onProgressUpdate, which moves the view updates onto the UI thread and hides the abort button
 * once the update is finished. The abort button, and a configuration change on destroy, call
 * abortUpdate on the task.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.task.IProgress;
import lu.ixtevo.pssu.androidclient.task.MapelementLibrariesUpdateThread;
import lu.ixtevo.pssu.androidclient.task.Progress;

/**
 * 
 * Runs the POI libraries update and shows its progress, letting the user
 * abort it.
 * 
 */
public class PoiLibrariesUpdateActivity extends Activity implements IProgress
{

	private final String LOG_TAG = "PoiLibrariesUpdateActiv";

	/**
	 * Can run up to 20 threads at once, though this screen submits only the one update task.
	 */
	final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(20);

	private MapelementLibrariesUpdateThread mapelementLibrariesUpdateTask;
	private TextView textView;
	private ProgressBar progressBar;
	private Button abortButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			setContentView(R.layout.activity_poi_libraries_update);

			textView = (TextView) findViewById(R.id.actPoiLibrariesUpdateStatus);
			progressBar = (ProgressBar) findViewById(R.id.actPoiLibrariesUpdateProgressBar);
			abortButton = (Button) findViewById(R.id.actPoiLibrariesUpdateAbortButton);
			abortButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Stays null if building the task in onCreate threw, so the button then does
					// nothing.
					if (mapelementLibrariesUpdateTask != null)
					{
						mapelementLibrariesUpdateTask.abortUpdate();
						// shutdown only refuses new tasks; the running update stops through
						// abortUpdate.
						scheduledThreadPoolExecutor.shutdown();
					}
				}
			});

			mapelementLibrariesUpdateTask = new MapelementLibrariesUpdateThread(this, this);
			scheduledThreadPoolExecutor.execute(mapelementLibrariesUpdateTask);
		} catch (Exception e)
		{
			Log.w(LOG_TAG, String.format("Exception in onCreate %s", Log.getStackTraceString(e)));
		}

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy()
	{
		// A rotation starts a new update in the new screen; leaving the screen lets this one finish.
		if (isChangingConfigurations() && mapelementLibrariesUpdateTask != null)
		{
			mapelementLibrariesUpdateTask.abortUpdate();
		}
		// Runs on every destroy and does not interrupt a running update, which keeps going unless
		// it was aborted above.
		scheduledThreadPoolExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public void onProgressUpdate(final Progress progress)
	{
		// The update thread reports from its own thread; the views are touched on the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				textView.setText(progress.getMessage());
				progressBar.setProgress(progress.getPercent());
				if (progress.isFinished())
				{
					abortButton.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

}
