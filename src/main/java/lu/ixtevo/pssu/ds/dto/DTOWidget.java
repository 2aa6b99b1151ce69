/*
 * Describes a widget by uid, display name, type and description, and keeps its configuration as
 * one string that this class neither parses nor checks.
 */
package lu.ixtevo.pssu.ds.dto;

public class DTOWidget {

	private String description;
	private String displayName;
	private String uid;
	/**
	 * Held as plain text; any structure inside it is left to whoever reads it.
	 */
	private String widgetConfiguration;
	private String widgetType;

	public DTOWidget() {}

	/**
	 * Leaves description and widgetConfiguration null until their setters are called.
	 */
	public DTOWidget(String uid, String displayName, String widgetType) {
		this.uid = uid;
		this.displayName = displayName;
		this.widgetType = widgetType;
	}

	public String getDescription() {
		return description;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getUid() {
		return uid;
	}
	public String getWidgetConfiguration() {
		return widgetConfiguration;
	}
	public String getWidgetType() {
		return widgetType;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setWidgetConfiguration(String widgetConfiguration) {
		this.widgetConfiguration = widgetConfiguration;
	}
	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}

	@Override
	public String toString() {
		return "DTOWidget [description=" + description + ", displayName=" + displayName + ", uid=" + uid
				+ ", widgetConfiguration=" + widgetConfiguration + ", widgetType=" + widgetType + "]";
	}
}
