/*
 * Path suffixes for portal pages, each ending in a slash.
 */
package lu.ixtevo.pssu.ds.resources;

public class PortalURLsExtensions {

	public static final String ACCOUNT					= "useraccount/";
	public static final String OPERATIONAL_MAP_VIEW		= "operationalmapview/";
}
