/*
 * Wraps another event template and, unless a subclass overrides them, answers both fields and
 * templateFields from it. A subclass can therefore call super.templateFields() to get the wrapped
 * template's set and add its own entries to it.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * Decorator for event templates
 */
public abstract class AbstractEventTemplateDecorator extends AbstractEventTemplate {

	private final EventTemplate template;

	public AbstractEventTemplateDecorator(EventTemplate template) {
		this.template = template;
	}

	@Override
	public Set<Field> fields() {
		return template.fields();
	}

	public EventTemplate getTemplate() {
		return template;
	}

	@Override
	public Set<DTOTemplateField> templateFields() {
		return template.templateFields();
	}
}
