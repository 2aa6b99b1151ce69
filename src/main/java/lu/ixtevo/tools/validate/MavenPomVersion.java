package lu.ixtevo.tools.validate;

import javax.annotation.CheckForNull;

/**
 * Version "x.y.z" with an optional qualifier that is either a number or "SNAPSHOT".
 */
public class MavenPomVersion implements Comparable<MavenPomVersion> {

	private final int major;
	private final int minor;
	private final int incremental;
	/** cannot-be-null == isSnapshot || qualifierMaybeNull != null */
	@CheckForNull
	private final Integer qualifierMaybeNull;
	private final boolean snapshot;
	@CheckForNull
	private final String qualifierTextMaybeNull;

	/** Note that a snapshot has no numeric qualifier, so it sorts below any numeric qualifier. */
	public MavenPomVersion(final int major, final int minor, final int incremental,
			final String qualifierTextMaybeNull) {
		this.major = major;
		this.minor = minor;
		this.incremental = incremental;
		this.qualifierTextMaybeNull = qualifierTextMaybeNull;
		if (qualifierTextMaybeNull != null) {
			this.snapshot = "SNAPSHOT".equals(qualifierTextMaybeNull);
			// Any other qualifier text throws NumberFormatException, for example "1.2.3-beta".
			this.qualifierMaybeNull = snapshot ? null : Integer.parseInt(qualifierTextMaybeNull);
		} else {
			this.snapshot = false;
			this.qualifierMaybeNull = null;
		}
	}

	/**
	 * Keeps the original qualifier text, so "1.0.0-SNAPSHOT" prints back unchanged.
	 */
	public String asString() {
		return String.format("%d.%d.%d%s", major, minor, incremental,
				qualifierTextMaybeNull != null ? "-" + qualifierTextMaybeNull : "");
	}

	@Override
	public int compareTo(final MavenPomVersion o) {
		return compareToWithOptions(o, false);
	}

	/** Compares major, minor and qualifier only, ignoring the incremental part. */
	public int compareToForProdRelease(final MavenPomVersion o) {
		return compareToWithOptions(o, true);
	}

	/**
	 * Only the numeric qualifier is compared, so "1.0.0" equals "1.0.0-SNAPSHOT". This matches
	 * compareTo, which returns 0 for them.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MavenPomVersion other = (MavenPomVersion) obj;
		if (incremental != other.incremental) {
			return false;
		}
		if (major != other.major) {
			return false;
		}
		if (minor != other.minor) {
			return false;
		}
		if (qualifierMaybeNull == null) {
			if (other.qualifierMaybeNull != null) {
				return false;
			}
		} else if (!qualifierMaybeNull.equals(other.qualifierMaybeNull)) {
			return false;
		}
		return true;
	}

	public int getIncremental() {
		return incremental;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	@CheckForNull
	public Integer getQualifierMaybeNull() {
		return qualifierMaybeNull;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + incremental;
		result = prime * result + major;
		result = prime * result + minor;
		result = prime * result + (qualifierMaybeNull == null ? 0 : qualifierMaybeNull.hashCode());
		return result;
	}

	public boolean isSnapshot() {
		return snapshot;
	}

	@Override
	public String toString() {
		return asString();
	}

	/**
	 * Order is major, then minor, then incremental (skipped for prod release), then qualifier. For
	 * example, 1.2.3-SNAPSHOT < 1.2.3-1 < 1.2.3-2 < 1.2.9. With prodReleaseMatch, 1.2.3-1 vs
	 * 1.2.9-1 gives 0.
	 */
	private int compareToWithOptions(final MavenPomVersion o, final boolean prodReleaseMatch) {
		if (major < o.major) {
			return -1;
		}
		if (major == o.major && minor < o.minor) {
			return -1;
		}
		if (!prodReleaseMatch && major == o.major && minor == o.minor && incremental < o.incremental) {
			return -1;
		}
		if (major == o.major && minor == o.minor && (prodReleaseMatch || incremental == o.incremental)) {
			// must compare qualifier
			if (qualifierMaybeNull == null && o.qualifierMaybeNull == null) {
				return 0; // same
			} else if (qualifierMaybeNull != null && o.qualifierMaybeNull != null) {
				return qualifierMaybeNull.compareTo(o.qualifierMaybeNull);
			} else {
				// a version with a numeric qualifier is greater than one without (snapshot or none)
				return qualifierMaybeNull != null ? 1 : -1;
			}
		}
		// else we are >
		return 1;
	}

	/**
	 * Parse a pom maven version into a class number. The version is made from a major (x), a minor (y), a
	 * increment-increment (z), and an "internal-change-iteration" or "icn" field: "x.y.z-icn" The icn can be a number
	 * or the String "SNAPSHOT".
	 *
	 * @param versionText
	 *            the string maven version
	 * @return a pom version
	 */
	public static MavenPomVersion parseMavenPomVersion(String versionText) {
		// split off any qualifier
		String maybeQual;
		// Splits at the first '-', so "1.0.0-1-2" gives the qualifier "1-2", which makes parseInt
		// throw.
		final int idx = versionText.indexOf("-");
		if (idx != -1) {
			maybeQual = versionText.substring(idx + 1);
			versionText = versionText.substring(0, idx);
		} else {
			maybeQual = null;
		}

		final String[] vtxts = versionText.split("\\.");
		final int major = Integer.parseInt(vtxts[0]);
		final int minor = Integer.parseInt(vtxts[1]);
		final int incr = Integer.parseInt(vtxts[2]);

		return new MavenPomVersion(major, minor, incr, maybeQual);
	}

}
