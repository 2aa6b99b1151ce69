/*
 * Names the services an internal ID can belong to, such as SensorSrv for sensor devices.
 */
package lu.ixtevo.pssu.common.enums;

public enum ServiceEnum {
	CameraSrv, EventSrv, LdapDirectorySrv, MapElementSrv, MapTileSrv, SensorCollectorSrv, SensorSrv, DocumentSrv
}
