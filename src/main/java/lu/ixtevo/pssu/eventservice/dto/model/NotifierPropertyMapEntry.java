/*
 * One key/value pair in the adapter's list; on unmarshal a later duplicate key overwrites earlier
 * ones.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

public class NotifierPropertyMapEntry {

    public String key;

    public DTONotifierProperty value;

    public NotifierPropertyMapEntry() {
    }

    public NotifierPropertyMapEntry(String key, DTONotifierProperty value) {
	this.key = key;
	this.value = value;
    }
}
