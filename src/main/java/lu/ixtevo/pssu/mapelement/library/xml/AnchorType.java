/*
 * Nine anchor positions whose text form is exactly the constant name, read through valueOf.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

public enum AnchorType {

	CENTER,
	N,
	NE,
	E,
	SE,
	S,
	SW,
	W,
	NW;

	public static AnchorType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return name();
	}

}
