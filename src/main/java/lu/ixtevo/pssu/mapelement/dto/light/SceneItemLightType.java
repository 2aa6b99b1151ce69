/*
 * Names the five scene item shapes a light item summary can report.
 */
package lu.ixtevo.pssu.mapelement.dto.light;

public enum SceneItemLightType
{
	CIRCLE,
	LINE,
	POINT,
	POLYGON,
	POLYLINE
}
