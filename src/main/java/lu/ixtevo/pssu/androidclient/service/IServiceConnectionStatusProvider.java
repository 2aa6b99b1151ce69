package lu.ixtevo.pssu.androidclient.service;

import lu.ixtevo.pssu.androidclient.task.IServiceConnectionStatusListener;

/**
 * Source of connection-status events. Listeners subscribe and unsubscribe through these two
 * methods.
 */
public interface IServiceConnectionStatusProvider
{
	public void addListener(IServiceConnectionStatusListener listener);
	public void removeListener(IServiceConnectionStatusListener listener);
}
