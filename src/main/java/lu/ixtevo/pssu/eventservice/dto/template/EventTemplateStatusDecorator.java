/*
 * Extends an EventTemplate so that its template fields also include the fields declared on
 * DTOEventStatus, after addFieldsFiltered has applied its filter. fields() collects those
 * reflected fields into a new set, and templateFields() wraps each one under the path
 * "eventStatus" and adds it to the set obtained from the superclass.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOEventStatus;
import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

public class EventTemplateStatusDecorator extends AbstractEventTemplateDecorator {

	private DTOEventStatus eventStatus;

	public EventTemplateStatusDecorator(EventTemplate delegate) {
		super(delegate);
	}

	@Override
	public Set<Field> fields() {
		Set<Field> fields = new HashSet<Field>();

		// Reflects on DTOEventStatus rather than on this class, so the private eventStatus field
		// declared here is not one of the fields produced.
		addFieldsFiltered(fields, DTOEventStatus.class.getDeclaredFields());

		return fields;
	}

	public DTOEventStatus getEventStatus() {
		return eventStatus;
	}

	@Override
	public Set<DTOTemplateField> templateFields() {
		// Adds to the set returned by the superclass rather than to a copy, so that set must
		// accept additions.
		Set<DTOTemplateField> templateFields = super.templateFields();
		for (Field field : this.fields()) {
			templateFields.add(this.wrapFieldToTemplateWithPath("eventStatus", field));
		}

		return templateFields;

	}

}
