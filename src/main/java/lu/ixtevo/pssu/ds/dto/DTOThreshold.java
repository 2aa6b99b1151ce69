/*
 * Holds warning and critical bounds on both the low and the high side of a measured value, plus a
 * uid and a unit string; the bounds are boxed so that null can mean a bound is not set.
 */
package lu.ixtevo.pssu.ds.dto;

public class DTOThreshold {

	/**
	 * No order is enforced among the four bounds; for example, minCrit may be stored above
	 * maxWarn.
	 */
	private Double maxCrit;
	private Double maxWarn;
	private Double minCrit;
	private Double minWarn;
	private String uid;
	private String unit;

	public DTOThreshold() {}

	/**
	 * Leaves all four bounds and the unit null.
	 */
	public DTOThreshold(String uid) {
		this.uid = uid;
	}

	public Double getMaxCrit() {
		return maxCrit;
	}

	public Double getMaxWarn() {
		return maxWarn;
	}

	public Double getMinCrit() {
		return minCrit;
	}

	public Double getMinWarn() {
		return minWarn;
	}

	public String getUid() {
		return uid;
	}

	public String getUnit() {
		return unit;
	}

	public void setMaxCrit(Double maxCrit) {
		this.maxCrit = maxCrit;
	}

	public void setMaxWarn(Double maxWarn) {
		this.maxWarn = maxWarn;
	}

	public void setMinCrit(Double minCrit) {
		this.minCrit = minCrit;
	}

	public void setMinWarn(Double minWarn) {
		this.minWarn = minWarn;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public String toString() {
		return "DTOThreshold [maxCrit=" + maxCrit + ", maxWarn=" + maxWarn + ", minCrit=" + minCrit + ", minWarn="
				+ minWarn + ", uid=" + uid + ", unit=" + unit + "]";
	}
}
