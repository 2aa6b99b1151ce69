/*
 * Marker with no methods, shared by ChoiceType and MultiChoiceType for the union fields.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

public interface IChoiceType {

}
