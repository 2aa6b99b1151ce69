package lu.ixtevo.pssu.androidclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lu.ixtevo.pssu.androidclient.middleware.ServicesConnectionStatus;
import lu.ixtevo.pssu.androidclient.task.IServiceConnectionStatusListener;
import lu.ixtevo.pssu.androidclient.task.ServiceConnectionCheckTask;

/**
 * IMPORTANT: N.B.!!! this service runs in the same process as its clients. Don't do long running operations without creating a new thread yourself to do
 * work in.
 */
public class ConnectionCheckService extends Service implements IServiceConnectionStatusProvider, IServiceConnectionStatusListener {
    private final static String LOG_TAG = "ConnectionCheckService";
    /**
     * Changed only inside the synchronized addListener and removeListener. A listener added twice
     * must be removed twice.
     */
    private final List<IServiceConnectionStatusListener> serviceConnectionStatusListeners = new ArrayList<IServiceConnectionStatusListener>();

    private final IBinder mBinder = new ConnectionCheckServiceBinder();
    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

    /**
     * Class used for the client Binder. Because we know this service always runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class ConnectionCheckServiceBinder extends Binder {
        public ConnectionCheckService getService() {
            // Return this instance of LocalService so clients can call public methods
            return ConnectionCheckService.this;
        }
    }

    /**
     * Add a listener to Service connection status. If the listener is the first to register then the scheduledThreadPoolExecutor is created.
     * 
     * @param listener
     *            current listener
     */
    @Override
    public synchronized void addListener(IServiceConnectionStatusListener listener) {
        serviceConnectionStatusListeners.add(listener);
        // The executor exists only while at least one listener is registered. The first listener
        // starts a check immediately.
        if (scheduledThreadPoolExecutor == null) {
            Log.i(LOG_TAG, "Start checking connection scheduling ServiceConnectionCheckTask");
           scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
           // Fixed delay means the 20 s are counted from the end of one check, so a slow check
           // delays the next instead of overlapping it.
           scheduledThreadPoolExecutor.scheduleWithFixedDelay(new ServiceConnectionCheckTask(this, this, true, true, true, true, true), 0, 20, TimeUnit.SECONDS);
        }
    }

    /**
     * remove the current listener. if the last listener unregister, the scheduledThreadPoolExecutor is stopped
     * 
     * @param listener
     *            current listener to delete
     */
    @Override
    public synchronized void removeListener(IServiceConnectionStatusListener listener) {
        Log.v(LOG_TAG, "removeListener " + listener);
        serviceConnectionStatusListeners.remove(listener);
        // shutdownNow interrupts a running check. Setting the field to null lets the next
        // addListener start a fresh executor.
        if (serviceConnectionStatusListeners.size() <= 0 && scheduledThreadPoolExecutor  != null) {
            Log.i(LOG_TAG, "Stop checking connection schuting down ServiceConnectionCheckTask execution");
            scheduledThreadPoolExecutor.shutdownNow();
            scheduledThreadPoolExecutor = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Notifies listeners about Service connection change
     * 
     * @param connectionStatus
     *            the connection status
     */
    @Override
    public void onServiceConnectionStatusUpdate(ServicesConnectionStatus connectionStatus) {
        List<IServiceConnectionStatusListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<IServiceConnectionStatusListener>(serviceConnectionStatusListeners);
        }
        for (IServiceConnectionStatusListener serviceConnectionStatusListener : listeners) {
            serviceConnectionStatusListener.onServiceConnectionStatusUpdate(connectionStatus);
        }
    }
}
