/*
 * Tests whether any string in a list of capability strings contains a given capability's property
 * text, checking entries in order and stopping at the first match.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces;

import java.util.List;

public class DirectoryServiceShared {

	public enum DeviceCapability {
		GPS("gps");

		private final String cnProperty;

		private DeviceCapability(String cnProperty) {
			this.cnProperty = cnProperty;
		}

		/**
		 * A substring test, so the property text may appear anywhere within an entry.
		 */
		private boolean matches(String listEntry) {
			return listEntry.contains(this.cnProperty);
		}
	}

	public static final boolean hasCapability(List<String> listOfCapabilities, DeviceCapability filterCapability) {
		for (String stringCap : listOfCapabilities) {
			if (filterCapability.matches(stringCap)) {
				return true;
			}
		}
		return false;
	}

}
