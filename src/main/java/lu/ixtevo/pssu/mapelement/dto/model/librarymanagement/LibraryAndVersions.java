package lu.ixtevo.pssu.mapelement.dto.model.librarymanagement;

import java.util.ArrayList;
import java.util.List;

/**
 * A library name with the versions known for it, in the order they were added.
 */
public class LibraryAndVersions {

	private String name;
	private List<LibraryVersion> versions = new ArrayList<>();

	public LibraryAndVersions(String name, LibraryVersion version) {
		this.name = name;
		this.versions.add(version);
	}

	public void addVersion(LibraryVersion version) {
		this.versions.add(version);
	}

	public String getName() {
		return name;
	}

	public List<LibraryVersion> getVersions() {
		return versions;
	}
}
