/*
 * Adds the related payload time and type to a wrapped template. fields lists the runtime class's
 * non-static declared fields, relatedPayloadTime and relatedPayloadType. templateFields adds them
 * to the wrapped template's set as e.eventRelatedInfo.relatedPayloadTime with type java.util.Date
 * and e.eventRelatedInfo.relatedPayloadType with type java.lang.String.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * Decorator for event templates with payload
 */
public class EventTemplatePayloadDecorator extends AbstractEventTemplateDecorator {

    private Date relatedPayloadTime;
    private String relatedPayloadType;

    public EventTemplatePayloadDecorator(EventTemplate template) {
        super(template);
    }

    @Override
    public Set<Field> fields() {
        Set<Field> fields = new HashSet<Field>();
        addFieldsFiltered(fields, this.getClass().getDeclaredFields());
        return fields;
    }

    /**
     * Returns a copy, so callers cannot change the stored time through it; a null time is returned
     * as null.
     */
    public Date getRelatedPayloadTime() {

        if (relatedPayloadTime == null) {
            return null;
        }
        return new Date(relatedPayloadTime.getTime());
    }

    public String getRelatedPayloadType() {
        return relatedPayloadType;
    }

    @Override
    public Set<DTOTemplateField> templateFields() {

        Set<DTOTemplateField> templateFields = super.templateFields();

        for (Field field : this.fields()) {
            templateFields.add(wrapFieldToTemplateWithPath("eventRelatedInfo", field));
        }

        return templateFields;
    }
}
