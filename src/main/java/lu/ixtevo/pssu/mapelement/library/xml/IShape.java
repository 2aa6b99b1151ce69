/*
 * Marker with no methods, implemented by AreaType and LineType.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

public interface IShape {

}
