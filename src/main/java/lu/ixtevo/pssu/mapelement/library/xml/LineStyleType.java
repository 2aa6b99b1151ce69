/*
 * Line styles whose lowercase constant names are also their text form.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

public enum LineStyleType {

	dashed,
	dotted,
	none,
	solid;

	public static LineStyleType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return name();
	}

}
