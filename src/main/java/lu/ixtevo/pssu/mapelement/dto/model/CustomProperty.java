package lu.ixtevo.pssu.mapelement.dto.model;

import java.util.Objects;

/**
 * A key/value property of a scene item; two instances are equal when both match.
 */
public class CustomProperty {

	private String key;
	private String value;

	public CustomProperty() {
	}

	public CustomProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass())
			return false;
		CustomProperty other = (CustomProperty) obj;
		return Objects.equals(key, other.key) && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, value);
	}
}
