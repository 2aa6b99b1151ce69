/*
 * Adds location entries to a wrapped template. fields lists the non-static declared fields of
 * DTOLocation rather than those of this class. templateFields appends each of them to the wrapped
 * template's set as e.location followed by the field name, with the field's declared type name.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOLocation;
import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * Decorator for event templates with location details
 */
public class EventTemplateLocationDecorator extends AbstractEventTemplateDecorator {

	private DTOLocation location;

	public EventTemplateLocationDecorator(EventTemplate template) {
		super(template);
	}

	@Override
	public Set<Field> fields() {
		Set<Field> fields = new HashSet<Field>();
		addFieldsFiltered(fields, DTOLocation.class.getDeclaredFields());
		return fields;
	}

	public DTOLocation getLocation() {
		return location;
	}

	@Override
	public Set<DTOTemplateField> templateFields() {

		Set<DTOTemplateField> templateFields = super.templateFields();

		for (Field field : this.fields()) {
			templateFields.add(wrapFieldToTemplateWithPath("location", field));
		}

		return templateFields;
	}
}
