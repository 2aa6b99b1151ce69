/*
 * A fixed set of key names; the constants carry no data or behaviour.
 */
package lu.ixtevo.pssu.sensorservice.dto;

public enum IdKeyEnum {

	ACC, ALT, BAT, BEAT, HDG, LAT, LNG, REQ, SPD, STEP, TEMP, TIME;

}
