/*
 * Callback notified with a ServicesConnectionStatus whenever a connection status is reported.
 */
package lu.ixtevo.pssu.androidclient.task;

import lu.ixtevo.pssu.androidclient.middleware.ServicesConnectionStatus;

public interface IServiceConnectionStatusListener
{
    public void onServiceConnectionStatusUpdate(ServicesConnectionStatus connectionStatus);
}
