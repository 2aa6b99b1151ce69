package lu.ixtevo.pssu.eventservice.dto.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Adapter is required to handle {@link Map} serialization with JAXB, it will
 * fail on direct mapping. Note {@link XmlJavaTypeAdapter} must be defined on the field holding the map and follow this matching class direction:
 * 
 * XmlAdapter<ValueType, BoundType>
 */
public class NotifierPropertyMapAdapter
	extends XmlAdapter<NotifierPropertyMap, Map<String, DTONotifierProperty>> {

    /**
     * Each map entry becomes one list entry, in the iteration order of the given map.
     */
    @Override
    public NotifierPropertyMap marshal(Map<String, DTONotifierProperty> map) throws Exception {
	NotifierPropertyMap notifierPropertyMap = new NotifierPropertyMap();
	for (Map.Entry<String, DTONotifierProperty> entry : map.entrySet()) {
	    notifierPropertyMap.entry
		    .add(new NotifierPropertyMapEntry(entry.getKey(), entry.getValue()));
	}
	return notifierPropertyMap;
    }

    @Override
    public Map<String, DTONotifierProperty> unmarshal(NotifierPropertyMap map) throws Exception {
	// The entries are rebuilt into a HashMap. When two entries share a key the later one wins, so
	// keys a then a leave one entry holding the second value.
	Map<String, DTONotifierProperty> result = new HashMap<String, DTONotifierProperty>();
	for (NotifierPropertyMapEntry entry : map.entry) {
	    result.put(entry.key, entry.value);
	}
	return result;
    }

}
