/*
 * Lists scene item states; fromValue uses valueOf, so an unknown or miscased name throws
 * IllegalArgumentException.
 */
package lu.ixtevo.pssu.common.enums;

public enum SceneItemStatus {

	BROKEN, OPERATIONAL, SAFE, UNKNOWN, UNSAFE;

	public static SceneItemStatus fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return name();
	}

}
