package lu.ixtevo.pssu.androidclient.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

/**
 * Deal with incompatibility between execute method in AsyncTask between old
 * and higher versions: always run tasks on the parallel thread pool
 */
public abstract class ApiIndependentAsyncTask<Params, Progress, Result>
		extends AsyncTask<Params, Progress, Result> {

	public AsyncTask<Params, Progress, Result> executeInParallelApiVersionIndependent(
			Params... p) {
		// From API 11 on, execute() runs tasks one at a time; passing THREAD_POOL_EXECUTOR
		// explicitly keeps them running in parallel.
		if (Build.VERSION.SDK_INT >= 11) {
			return (executePostHoneycomb(p));
		}

		return (super.execute(p));
	}

	/**
	 * Kept in its own method so the API 11 call is only reached behind the version check above.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private AsyncTask<Params, Progress, Result> executePostHoneycomb(Params... p) {
		return (super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p));
	}
}
