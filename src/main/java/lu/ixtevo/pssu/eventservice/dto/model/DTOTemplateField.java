package lu.ixtevo.pssu.eventservice.dto.model;

/**
 * A field an event template offers: its path (for example "e.missionName") and Java type name.
 * Ordered by name, so a TreeSet keeps one field per name.
 */
public class DTOTemplateField implements Comparable<DTOTemplateField> {

    private String name;
    private String type;

    public DTOTemplateField(String name, String type) {
	this.name = name;
	this.type = type;
    }

    public String getName() {
	return name;
    }

    public String getType() {
	return type;
    }

    @Override
    public int compareTo(DTOTemplateField other) {
	return name.compareTo(other.name);
    }
}
