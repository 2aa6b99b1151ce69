package lu.ixtevo.pssu.mapelement.dto.model;

import java.util.Objects;

/**
 * Name and version of a map element library; two instances are equal when both match.
 */
public class DTOLibrary {

	private String name;
	private String version;

	public DTOLibrary(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass())
			return false;
		DTOLibrary other = (DTOLibrary) obj;
		return Objects.equals(name, other.name) && Objects.equals(version, other.version);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, version);
	}
}
