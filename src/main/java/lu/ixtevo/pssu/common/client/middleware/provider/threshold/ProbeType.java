/*
 * Mutable value holder for a probe type: a name, a unit and four optional threshold bounds
 * (minimum and maximum, each at warning and critical level), filled through setters after the
 * no-argument constructor. equals and hashCode use the same fields and the same null-to-zero
 * mapping of the bounds, so the two stay consistent. The unit takes no part in either, so two
 * probe types that differ only in unit are equal.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.threshold;

public class ProbeType {

  public ProbeType() {}

  /**
   * Maps an unset bound to 0, so in equals and hashCode a null threshold and an explicit 0.0 count
   * as the same value.
   */
  private static double getNonNullDouble(final Double d) {
    return d == null ? 0 : d.doubleValue();
  }

  private Double maxCrit;
  private Double maxWarn;
  private Double minCrit;
  private Double minWarn;
  private String name;

  private String unit;

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    final ProbeType other = (ProbeType)obj;
    // Comparing bit patterns instead of using == makes NaN equal to NaN and keeps 0.0 apart from
    // -0.0, the same rule Double.equals follows.
    if (Double.doubleToLongBits(ProbeType.getNonNullDouble(this.maxCrit)) != Double
        .doubleToLongBits(ProbeType.getNonNullDouble(other.maxCrit))) {
      return false;
    }
    if (Double.doubleToLongBits(ProbeType.getNonNullDouble(this.maxWarn)) != Double
        .doubleToLongBits(ProbeType.getNonNullDouble(other.maxWarn))) {
      return false;
    }
    if (Double.doubleToLongBits(ProbeType.getNonNullDouble(this.minCrit)) != Double
        .doubleToLongBits(ProbeType.getNonNullDouble(other.minCrit))) {
      return false;
    }
    if (Double.doubleToLongBits(ProbeType.getNonNullDouble(this.minWarn)) != Double
        .doubleToLongBits(ProbeType.getNonNullDouble(other.minWarn))) {
      return false;
    }
    // Null-safe name comparison: two null names match, and a null name never matches a set one.
    if (this.name == null) {
      if (other.name != null) {
        return false;
      }
    } else if (!this.name.equals(other.name)) {
      return false;
    }
    return true;
  }

  public Double getMaxCrit() {
    return this.maxCrit;
  }

  public Double getMaxWarn() {
    return this.maxWarn;
  }


  public Double getMinCrit() {
    return this.minCrit;
  }

  public Double getMinWarn() {
    return this.minWarn;
  }

  public String getName() {
    return this.name;
  }

  public String getUnit() {
    return this.unit;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long temp;
    temp = Double.doubleToLongBits(ProbeType.getNonNullDouble(this.maxCrit));
    // Folds the 64-bit pattern into an int by XORing the high half into the low half, the same way
    // Double.hashCode does.
    result = prime * result + (int)(temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(ProbeType.getNonNullDouble(this.maxWarn));
    result = prime * result + (int)(temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(ProbeType.getNonNullDouble(this.minCrit));
    result = prime * result + (int)(temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(ProbeType.getNonNullDouble(this.minWarn));
    result = prime * result + (int)(temp ^ (temp >>> 32));
    result = prime * result + (this.name == null ? 0 : this.name.hashCode());
    return result;
  }

  public void setMaxCrit(final Double maxCrit) {
    this.maxCrit = maxCrit;
  }

  public void setMaxWarn(final Double maxWarn) {
    this.maxWarn = maxWarn;
  }

  public void setMinCrit(final Double minCrit) {
    this.minCrit = minCrit;
  }

  public void setMinWarn(final Double minWarn) {
    this.minWarn = minWarn;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setUnit(final String unit) {
    this.unit = unit;
  }

  @Override
  public String toString() {
    // Returns the bare name, which is null until setName has been called.
    return this.name;
  }

}
