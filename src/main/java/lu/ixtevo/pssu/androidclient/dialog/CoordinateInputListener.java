package lu.ixtevo.pssu.androidclient.dialog;

/**
 * Receives the coordinate as a plain double once the input dialog accepts it.
 */
public interface CoordinateInputListener {
    /**
     * Call when the coordinate is validated
     */
    void onCoordinateInput(double coordinate);
}
