/*
 * Orders severities by rank, INFO 0 to CRIT 2, and compares two of them only by that rank.
 */
package lu.ixtevo.pssu.common.enums;

public enum Severity {

	INFO(0),
	WARN(1),
	CRIT(2);

	private int rank;

	Severity(int rank){
		this.rank = rank;
	}

	public int getRank() {
		return rank;
	}

	/**
	 * True when this rank is higher, e.g. CRIT against WARN since 2 > 1; a null argument throws
	 * NullPointerException.
	 */
	public boolean isOtherLessCritical(Severity other) {
		return Integer.valueOf(rank).compareTo(other.getRank()) > 0;
	}

	public boolean isOtherMoreCritical(Severity other) {
		return Integer.valueOf(rank).compareTo(other.getRank()) < 0;
	}

	public boolean isSameCriticity(Severity other) {
		return Integer.valueOf(rank).compareTo(other.getRank()) == 0;
	}
}
