/*
 * Wraps a template and has fields report the non-static declared fields of
 * DTONotificationsProcessingEventStatus. templateFields is not overridden, so that call goes to
 * the wrapped template and returns its set with no entries added for these fields.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTONotificationsProcessingEventStatus;

/**
 * Decorator for event notification.
 */
public class EventTemplateNotificationDecorator extends AbstractEventTemplateDecorator {

	private DTONotificationsProcessingEventStatus notificationsProcessingEventStatus;

	public EventTemplateNotificationDecorator(EventTemplate template) {
		super(template);
	}

	@Override
	public Set<Field> fields() {
		Set<Field> fields = new HashSet<Field>();
		addFieldsFiltered(fields, DTONotificationsProcessingEventStatus.class.getDeclaredFields());
		return fields;
	}

	public DTONotificationsProcessingEventStatus getNotificationsProcessingEventStatus() {
		return notificationsProcessingEventStatus;
	}
}
