package lu.ixtevo.pssu.ds.model;

/**
 * The Class PSSUCircularFence.
 */
public class PSSUCircularFence extends PSSUFence {

    /** The coord latitude. */
    private Double coordLatitude;

    /** The coord longitude. */
    private Double coordLongitude;

    /** The radius in meters. */
    private int radiusInMeters;

    /**
     * Public Constructor.
     */
    public PSSUCircularFence() {

    }

    /**
     * @return the coordLatitude
     */
    public Double getCoordLatitude() {
        // The coordinates are boxed Doubles and are null until set, so callers unboxing them must
        // check for null first.
        return coordLatitude;
    }

    /**
     * @return the coordLongitude
     */
    public Double getCoordLongitude() {
        return coordLongitude;
    }

    /**
     * @return the radiusInMeters
     */
    public int getRadiusInMeters() {
        // The radius is a primitive and reads 0 until set. No range is enforced, so negative
        // values are accepted.
        return radiusInMeters;
    }

    /**
     * @param coordLatitude
     *            the coordLatitude to set
     */
    public void setCoordLatitude(final Double coordLatitude) {
        this.coordLatitude = coordLatitude;
    }

    /**
     * @param coordLongitude
     *            the coordLongitude to set
     */
    public void setCoordLongitude(final Double coordLongitude) {
        this.coordLongitude = coordLongitude;
    }

    /**
     * @param radiusInMeters
     *            the radiusInMeters to set
     */
    public void setRadiusInMeters(final int radiusInMeters) {
        this.radiusInMeters = radiusInMeters;
    }

    @Override
    public String toString() {
        // Only this class's three fields are printed; super.toString() is not called.
        return "PSSUCircularFence [coordLatitude=" + coordLatitude + ", coordLongitude=" + coordLongitude + ", radiusInMeters=" + radiusInMeters + "]";
    }
}
