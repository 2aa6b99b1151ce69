/*
 * Names six middleware service kinds as plain enum constants without fields.
 */
package lu.ixtevo.pssu.androidclient.middleware;

public enum MiddlewareType {
	DIRECTORY_SERVICE,
	SENSOR_SERVICE,
    EVENT_SERVICE,
    CAMERA_SERVICE,
    MAPELEMENT_SERVICE,
    MAPTILE_SERVICE

}
