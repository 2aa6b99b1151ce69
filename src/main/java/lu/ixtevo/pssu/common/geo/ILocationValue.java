/*
 * Mutable pair of boxed latitude and longitude values, which all zone tests take as input.
 */
package lu.ixtevo.pssu.common.geo;

public interface ILocationValue {
	Double getLat();

	Double getLng();

	void setLat(Double lat);

	void setLng(Double lng);
}
