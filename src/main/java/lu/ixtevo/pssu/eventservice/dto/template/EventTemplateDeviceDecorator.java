/*
 * Adds the related device identifier to a wrapped template. fields lists the non-static fields
 * declared by the runtime class, here only relatedDeviceId. templateFields adds
 * e.eventRelatedInfo.relatedDeviceId with type java.lang.String to the set that the wrapped
 * template returns.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * Decorator for event templates with related deviceId
 */
public class EventTemplateDeviceDecorator extends AbstractEventTemplateDecorator {

    private String relatedDeviceId;

    public EventTemplateDeviceDecorator(EventTemplate template) {
        super(template);
    }

    @Override
    public Set<Field> fields() {
        Set<Field> fields = new HashSet<Field>();
        addFieldsFiltered(fields, this.getClass().getDeclaredFields());
        return fields;
    }

    public String getRelatedDeviceId() {
        return relatedDeviceId;
    }

    @Override
    public Set<DTOTemplateField> templateFields() {

        Set<DTOTemplateField> templateFields = super.templateFields();

        // The creator, payload, place and scene decorators use the same eventRelatedInfo path, so
        // their entries sit side by side.
        for (Field field : this.fields()) {
            templateFields.add(wrapFieldToTemplateWithPath("eventRelatedInfo", field));
        }

        return templateFields;
    }
}
