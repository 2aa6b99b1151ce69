/*
 * Adds a creator entry to a wrapped template. fields reports only the non-static fields declared
 * by the runtime class, here just creator. templateFields takes the wrapped template's set and
 * adds e.eventRelatedInfo.creator with type java.lang.String to it.
 */
package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * Decorator for event templates with indication of event creator
 */
public class EventTemplateCreatorDecorator extends AbstractEventTemplateDecorator {

    private String creator;

    public EventTemplateCreatorDecorator(EventTemplate template) {
        super(template);
    }

    @Override
    public Set<Field> fields() {
        Set<Field> fields = new HashSet<Field>();
        addFieldsFiltered(fields, this.getClass().getDeclaredFields());
        return fields;
    }

    public String getCreator() {
        return creator;
    }

    @Override
    public Set<DTOTemplateField> templateFields() {

        // This is the set the wrapped template returned, so the new entries are added to it
        // directly rather than to a copy.
        Set<DTOTemplateField> templateFields = super.templateFields();

        for (Field field : this.fields()) {
            templateFields.add(wrapFieldToTemplateWithPath("eventRelatedInfo", field));
        }

        return templateFields;
    }
}
