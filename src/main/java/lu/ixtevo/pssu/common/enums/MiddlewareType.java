/*
 * Names the two middleware kinds; fromValue and value convert by exact constant name.
 */
package lu.ixtevo.pssu.common.enums;

public enum MiddlewareType {

	CC, MU;

	public static MiddlewareType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return name();
	}

}
