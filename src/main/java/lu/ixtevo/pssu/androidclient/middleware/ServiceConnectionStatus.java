/*
 * Holds one middleware service's state: a check flag fixed at construction, a connected flag that
 * starts false, and the project details last stored for it. ServicesConnectionStatus keeps one per
 * service type and counts only the checked ones.
 */
package lu.ixtevo.pssu.androidclient.middleware;

import lu.ixtevo.pssu.common.client.middleware.connector.MiddlewareProjectDetails;

public class ServiceConnectionStatus {

	private MiddlewareProjectDetails middlewareProjectDetails;
	private boolean isConnected = false;
	private final boolean check;

	public ServiceConnectionStatus(boolean check) {
		super();
		this.check = check;
	}

	public MiddlewareProjectDetails getMiddlewareProjectDetails() {
		return middlewareProjectDetails;
	}
	public void setMiddlewareProjectDetails(MiddlewareProjectDetails middlewareProjectDetails) {
		this.middlewareProjectDetails = middlewareProjectDetails;
	}
	public boolean isConnected() {
		return isConnected;
	}
	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}
	public boolean isCheck() {
		return check;
	}
}
