/*
 * Adds description entries to a wrapped template. fields reflects on DTOEventDescription rather
 * than on this class, so it lists that type's non-static declared fields. templateFields appends
 * each of them to the wrapped template's set as e.desc followed by the field name, with the
 * field's declared type name.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOEventDescription;
import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * Decorator for event templates with details
 */
public class EventTemplateDescriptionDecorator extends AbstractEventTemplateDecorator {

	private DTOEventDescription desc;

	public EventTemplateDescriptionDecorator(EventTemplate template) {
		super(template);
	}

	@Override
	public Set<Field> fields() {
		Set<Field> fields = new HashSet<Field>();
		addFieldsFiltered(fields, DTOEventDescription.class.getDeclaredFields());
		return fields;
	}

	public DTOEventDescription getDesc() {
		return desc;
	}

	@Override
	public Set<DTOTemplateField> templateFields() {

		Set<DTOTemplateField> templateFields = super.templateFields();

		for (Field field : this.fields()) {
			templateFields.add(wrapFieldToTemplateWithPath("desc", field));
		}

		return templateFields;
	}
}
