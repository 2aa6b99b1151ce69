package lu.ixtevo.pssu.eventservice.dto.template;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;

import lu.ixtevo.pssu.eventservice.dto.model.DTOTemplateField;

/**
 * {@link AbstractEventTemplate} is the base of event templates and provides
 * helpers to collect and wrap template fields
 *
 */
public abstract class AbstractEventTemplate implements EventTemplate {

	/**
	 * The method adds the non-static fields of clsFields to the fields set
	 * 
	 * @param fields
	 * @param clsFields
	 */
	public void addFieldsFiltered(Set<Field> fields, Field[] clsFields) {

		// Only fields declared by that one class are seen, so inherited fields are not added;
		// static fields are skipped, private ones kept.
		for (Field field : clsFields) {
			int fieldMod = field.getModifiers();
			if (Modifier.isStatic(fieldMod))
				continue;
			fields.add(field);
		}
	}

	/**
	 * Returns fields to be added in root
	 * 
	 * @param field
	 * @return {@link DTOTemplateField}
	 */
	public DTOTemplateField wrapFieldToTemplateRoot(Field field) {

		// Example: a String field missionName yields "e.missionName" with type "java.lang.String".
		return new DTOTemplateField(String.format("%s.%s", "e", field.getName()), field.getType().getName());
	}

	/**
	 * Returns fields to be added with replaced path
	 * 
	 * @param path
	 * @param field
	 * @return {@link DTOTemplateField}
	 */
	public DTOTemplateField wrapFieldToTemplateWithPath(String path, Field field) {

		// Example: path "eventRelatedInfo" and the String field creator yield
		// "e.eventRelatedInfo.creator" with "java.lang.String".
		return new DTOTemplateField(String.format("%s.%s.%s", "e", path, field.getName()),
				field.getType().getName());
	}
}
