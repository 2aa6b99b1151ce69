/*
 * Marks scene content as a POI or an event, converting by exact constant name.
 */
package lu.ixtevo.pssu.common.enums;

public enum  SceneContentType {

		POI, EVENT;

		public static SceneContentType fromValue(String v) {
			return valueOf(v);
		}

		public String value() {
			return name();
		}

}
