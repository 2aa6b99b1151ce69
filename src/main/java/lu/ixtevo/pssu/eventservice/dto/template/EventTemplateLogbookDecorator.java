/*
 * Adds logbook entries to a wrapped template. fields lists the non-static declared fields of
 * DTOLogbook rather than those of this class. templateFields appends each of them to the wrapped
 * template's set as e.logbook followed by the field name, with the field's declared type name.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOLogbook;
import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * Decorator for event templates with logbook details
 */
public class EventTemplateLogbookDecorator extends AbstractEventTemplateDecorator {

	private DTOLogbook logbook;

	public EventTemplateLogbookDecorator(EventTemplate template) {
		super(template);
	}

	@Override
	public Set<Field> fields() {
		Set<Field> fields = new HashSet<Field>();
		addFieldsFiltered(fields, DTOLogbook.class.getDeclaredFields());
		return fields;
	}

	public DTOLogbook getLogbook() {
		return logbook;
	}

	@Override
	public Set<DTOTemplateField> templateFields() {

		Set<DTOTemplateField> templateFields = super.templateFields();

		for (Field field : this.fields()) {
			templateFields.add(wrapFieldToTemplateWithPath("logbook", field));
		}

		return templateFields;
	}

}
