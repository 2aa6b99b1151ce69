package lu.ixtevo.pssu.androidclient.common;

/**
 * Identifies one version of a map element library. The id, "name-version", is also the name of
 * the library's folder and zip file.
 */
public class LibraryId {

	private final String name;
	private final String version;

	public LibraryId(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getId() {
		return name + "-" + version;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return getId();
	}
}
