package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * {@link EventTemplate} can be used to Add optional components when
 * creating event templates.
 *
 */

public interface EventTemplate {

	Set<Field> fields();

	/**
	 * Decorators add to the returned set, so it must be modifiable.
	 */
	Set<DTOTemplateField> templateFields();
}
