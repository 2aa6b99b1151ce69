/*
 * Adds domain entries to a wrapped template. fields lists the non-static declared fields of
 * DTODomain. templateFields appends each of them to the wrapped template's set under the mission
 * path, as e.mission followed by the field name, so the path says mission while the fields come
 * from DTODomain.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.common.dto.DTODomain;
import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * Decorator for event templates with domain details
 */
public class EventTemplateDomainDecorator extends AbstractEventTemplateDecorator {

	private DTODomain domain;

	public EventTemplateDomainDecorator(EventTemplate template) {
		super(template);
	}

	@Override
	public Set<Field> fields() {
		Set<Field> fields = new HashSet<Field>();
		addFieldsFiltered(fields, DTODomain.class.getDeclaredFields());
		return fields;
	}

	public DTODomain getDomain() {
		return domain;
	}

	@Override
	public Set<DTOTemplateField> templateFields() {

		Set<DTOTemplateField> templateFields = super.templateFields();

		for (Field field : this.fields()) {
			templateFields.add(wrapFieldToTemplateWithPath("mission", field));
		}

		return templateFields;
	}
}
