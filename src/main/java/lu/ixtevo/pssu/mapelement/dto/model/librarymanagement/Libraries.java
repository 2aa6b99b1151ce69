package lu.ixtevo.pssu.mapelement.dto.model.librarymanagement;

import java.util.ArrayList;
import java.util.List;

public class Libraries {

	private List<LibraryAndVersions> libs = new ArrayList<>();

	/**
	 * @param libraryName the name of the lib to add
	 * @param newestOnly if true only the newest version of the library will be
	 *            present
	 */
	public void addLib(String libraryName, String libraryVersion, Integer numberOfFiles, Long archiveSize, boolean isActive, boolean newestOnly) {
		// A library is matched by exact, case-sensitive name equality; every stored entry must
		// have a non-null name.
		for (LibraryAndVersions lib : libs) {
			if (lib.getName().equals(libraryName)) {
				if (newestOnly) {

					// If new is newer
					if (VersionUtils.compareVersion(libraryVersion, lib.getVersions().get(0).getVersion()) > 0) {
						// Removing while iterating is only safe because the method returns
						// straight after, before the iterator advances. The replacement goes to
						// the end of the list.
						libs.remove(lib);
						libs.add(new LibraryAndVersions(libraryName, new LibraryVersion(libraryVersion, numberOfFiles, archiveSize, isActive)));
					}

				}
				// need to add new version
				else {
					lib.addVersion(new LibraryVersion(libraryVersion, numberOfFiles, archiveSize, isActive));
				}
				return;
			}
		}

		LibraryAndVersions newLibrary = new LibraryAndVersions(libraryName, new LibraryVersion(libraryVersion, numberOfFiles, archiveSize, isActive));
		libs.add(newLibrary);

	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<LibraryAndVersions> getLibs() {
		return libs;
	}

	public void setLibs(List<LibraryAndVersions> libs) {

		// Rejecting null keeps addLib from failing on a null list.
		if (libs == null) {
			throw new IllegalArgumentException("Cannot set libs to null");
		}

		this.libs = libs;

	}

}
