/*
 * Adds recipient entries to a wrapped template. fields lists the non-static declared fields of
 * DTOEventRecipient rather than those of this class. templateFields appends each of them to the
 * wrapped template's set as e.recipient followed by the field name, with the field's declared type
 * name.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOEventRecipient;
import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * Decorator for event notification recipient.
 */
public class EventTemplateRecipientDecorator extends AbstractEventTemplateDecorator {

	private DTOEventRecipient recipient;

	public EventTemplateRecipientDecorator(EventTemplate template) {
		super(template);
	}

	@Override
	public Set<Field> fields() {
		Set<Field> fields = new HashSet<Field>();
		addFieldsFiltered(fields, DTOEventRecipient.class.getDeclaredFields());
		return fields;
	}

	public DTOEventRecipient getRecipient() {
		return recipient;
	}

	@Override
	public Set<DTOTemplateField> templateFields() {

		Set<DTOTemplateField> templateFields = super.templateFields();

		for (Field field : this.fields()) {
			templateFields.add(wrapFieldToTemplateWithPath("recipient", field));
		}

		return templateFields;
	}
}
