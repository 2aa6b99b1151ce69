/*
 * Holds one version of a library: its version string, file count, archive size and an active flag.
 * The public constructor sets all four, and each one can be changed afterwards through its setter.
 */
package lu.ixtevo.pssu.mapelement.dto.model.librarymanagement;

public final class LibraryVersion {
	private Long archiveSize;
	private boolean active;

	/**
	 * This constructor is private, so code outside this class must supply all four values through
	 * the public constructor.
	 */
	private LibraryVersion() {

	}

	public LibraryVersion(String version, Integer numberOfFiles, Long archiveSize, boolean active) {
		super();
		this.version = version;
		this.numberOfFiles = numberOfFiles;
		this.archiveSize = archiveSize;
		this.active = active;
	}

	private Integer numberOfFiles;

	private String version;

	public Long getArchiveSize() {
		return archiveSize;
	}

	public Integer getNumberOfFiles() {
		return numberOfFiles;
	}

	public String getVersion() {
		return version;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setArchiveSize(Long archiveSize) {
		this.archiveSize = archiveSize;
	}

	public void setNumberOfFiles(Integer numberOfFiles) {
		this.numberOfFiles = numberOfFiles;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
