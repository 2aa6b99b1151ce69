/*
 * Holds the two relative request paths used to fetch project details from the middleware.
 */
package lu.ixtevo.pssu.common.client.middleware.connector;

public class CommonMiddlewareInterfaceJson {

	public static final String GET_PROJECT_DETAILS = "/out/gson/Project/GetProjectDetails";
	public static final String GET_PROJECT_DETAILS_NEW = "/rest/out/project";

	
}
