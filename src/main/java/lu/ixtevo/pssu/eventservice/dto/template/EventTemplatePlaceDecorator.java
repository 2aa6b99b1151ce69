/*
 * Adds the related place identifier to a wrapped template. fields lists the non-static fields
 * declared by the runtime class, here only relatedPlaceId. templateFields adds
 * e.eventRelatedInfo.relatedPlaceId with type java.lang.String to the set that the wrapped
 * template returns.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * Decorator for event templates with related placeId
 */
public class EventTemplatePlaceDecorator extends AbstractEventTemplateDecorator {

    private String relatedPlaceId;

    public EventTemplatePlaceDecorator(EventTemplate template) {
        super(template);
    }

    @Override
    public Set<Field> fields() {
        // A new set is built on each call, so a caller may change it without affecting later
        // calls.
        Set<Field> fields = new HashSet<Field>();
        addFieldsFiltered(fields, this.getClass().getDeclaredFields());
        return fields;
    }

    public String getRelatedPlaceId() {
        return relatedPlaceId;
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
