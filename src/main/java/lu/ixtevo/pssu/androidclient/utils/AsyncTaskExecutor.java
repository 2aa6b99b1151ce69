/*
 * Runs an AsyncTask with the given arguments on the shared thread pool where the platform allows
 * it.
 */
package lu.ixtevo.pssu.androidclient.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskExecutor {
	
	// API Version independent function to run an AsyncTask in parallel
    @SuppressLint("NewApi")
    public static <T> void executeInParallelApiVersionIndependent( final AsyncTask<T, ?, ?> task, final T... args ) {
        // From Honeycomb on, plain execute() runs tasks one at a time, so the pool executor is
        // named explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        else task.execute(args);
    }

}
