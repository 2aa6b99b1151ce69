package lu.ixtevo.tools.datatype;

/**
 * Some utility methods for basic java number things.
 * 
 */
public final class NumberUtils {

    /**
     * Private constructor to avoid instances.
     */
    private NumberUtils() {
        // nothing
    }

    /**
     * Helper method to deal with null-protected double equality.
     * 
     * <pre>
     *  A   B    compare
     *  --------------------
     * null null true
     * null 1.0  false!
     * 2.0  1.0  false!
     * 1.0  1.0  true
     * </pre>
     * 
     * @param doubleA
     * @param doubleB
     * @return A = B
     */
    public static boolean doubleEquals(Double doubleA, Double doubleB) {
        // Two nulls are equal, and exactly one null is unequal.
        if (doubleA == null) {
            return doubleB == null;
        } else {
            // Double.equals compares bit patterns. NaN equals NaN here, and 0.0 does not equal
            // -0.0, which is the reverse of ==.
            return doubleA.equals(doubleB); // == doubleB
        }
    }

    /**
     * Checks whether two doubles are equal within a certain tolerance.
     * <strong>Like</strong> {@link #doubleEquals(Double, Double)} this returns
     * <code>true</code> if both values are <code>null</code> and
     * <code>false</code> if only one of them is <code>null</code>.
     * 
     * @param doubleA
     * @param doubleB
     * @param toleranceThreshold
     * @return <code>true</code> if the difference between both is lower than or
     *         equal to <code>toleranceThreshold</code> otherwise <code>false</code>.
     */
    public static boolean doubleEquals(Double doubleA, Double doubleB, final double toleranceThreshold) {

        // if both values are non-null, compare them regarding the threshold value
        if (doubleA != null && doubleB != null) {
            // if the difference is in the threshold, return true
            return Math.abs(doubleA.doubleValue() - doubleB.doubleValue()) <= toleranceThreshold;
        }

        // otherwise only return true if both are null
        return doubleA == null && doubleB == null;
    }

    /**
     * Null-protected method for long equality.
     * 
     * <pre>
     *  A   B    compare
     *  --------------------
     * null null true
     * null 1.0  false!
     * 2.0  1.0  false!
     * 1.0  1.0  true
     * </pre>
     * 
     * @param longA
     * @param longB
     * @return A = B
     */
    public static boolean longEquals(Long longA, Long longB) {
        // Two nulls are equal, and exactly one null is unequal.
        if (longA == null) {
            return longB == null;
        } else {
            // Long.equals compares values. Using == on boxed Longs compares identity and only
            // matches cached values from -128 to 127.
            return longA.equals(longB); // == longB
        }
    }
}
