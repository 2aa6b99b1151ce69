/*
 * Forms the innermost template. Its fields are its own five non-static declared fields, and
 * templateFields maps each one to a root entry named after it; for example, time becomes e.time
 * with type java.util.Date. Each call returns a new TreeSet, and decorators that wrap this
 * template add their entries to that set in place.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * Contains basic fields for EventTemplate.
 */
public class EventTemplateBase extends AbstractEventTemplate {

	private String eventRef;
	private String missionName;
	private String source;
	private Date time;
	private String type;

	@Override
	public Set<Field> fields() {
		Set<Field> fields = new HashSet<Field>();
		// getClass() gives the runtime class, so a subclass would report its own declared fields
		// instead of these five.
		addFieldsFiltered(fields, this.getClass().getDeclaredFields());
		return fields;
	}

	public String getEventRef() {
		return eventRef;
	}

	public String getMissionName() {
		return missionName;
	}

	public String getSource() {
		return source;
	}

	public Date getTime() {

		if (time == null) {
			return null;
		}
		return new Date(time.getTime());
	}

	public String getType() {
		return type;
	}

	@Override
	public Set<DTOTemplateField> templateFields() {

		Set<DTOTemplateField> templateFields = new TreeSet<DTOTemplateField>();
		for (Field field : this.fields()) {
			templateFields.add(wrapFieldToTemplateRoot(field));
		}

		return templateFields;
	}
}
