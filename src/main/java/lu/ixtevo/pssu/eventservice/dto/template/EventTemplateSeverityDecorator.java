/*
 * Adds severity entries to a wrapped template. fields lists the non-static declared fields of
 * DTOSeverity rather than those of this class. templateFields appends each of them to the wrapped
 * template's set as e.severity followed by the field name, with the field's declared type name.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOSeverity;
import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * Decorator for event templates with severity
 */
public class EventTemplateSeverityDecorator extends AbstractEventTemplateDecorator {

	private DTOSeverity severity;

	public EventTemplateSeverityDecorator(EventTemplate template) {
		super(template);
	}

	@Override
	public Set<Field> fields() {
		Set<Field> fields = new HashSet<Field>();
		addFieldsFiltered(fields, DTOSeverity.class.getDeclaredFields());
		return fields;
	}

	public DTOSeverity getSeverity() {
		return severity;
	}

	@Override
	public Set<DTOTemplateField> templateFields() {

		Set<DTOTemplateField> templateFields = super.templateFields();

		for (Field field : this.fields()) {
			templateFields.add(wrapFieldToTemplateWithPath("severity", field));
		}

		return templateFields;
	}
}
