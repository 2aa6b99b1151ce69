/*
 * Extends an EventTemplate so that its template fields also include this decorator's own declared
 * fields, after addFieldsFiltered has applied its filter. Each field is wrapped under the path
 * "eventRelatedInfo" and added to the set obtained from the superclass.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

public class EventTemplateUserDecorator extends AbstractEventTemplateDecorator {

	private String relatedUserId;

	public EventTemplateUserDecorator(EventTemplate delegate) {
		super(delegate);
	}

	@Override
	public Set<Field> fields() {
		Set<Field> fields = new HashSet<Field>();

		// getClass() gives the runtime class, so a subclass would reflect its own declared fields
		// instead of relatedUserId; getDeclaredFields also includes private fields.
		this.addFieldsFiltered(fields, this.getClass().getDeclaredFields());
		return fields;
	}

	public String getRelatedUserId() {
		return this.relatedUserId;
	}

	@Override
	public Set<DTOTemplateField> templateFields() {
		Set<DTOTemplateField> templateFields = super.templateFields();
		for (Field field : this.fields()) {
			// The vehicle decorator uses the same "eventRelatedInfo" path, so both sets of fields
			// land under one path.
			templateFields.add(this.wrapFieldToTemplateWithPath("eventRelatedInfo", field));
		}
		return templateFields;
	}

}
