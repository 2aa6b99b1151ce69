/*
 * Holds one mutable coordinate value, which starts at 0.0 when built without an argument and is
 * read or replaced through its getter and setter.
 */
package lu.ixtevo.pssu.androidclient.dialog;

public class CoordinateContainer {
    double coordinatesValue = 0.0;
    public CoordinateContainer(){}

    public CoordinateContainer(double coordinatesValue){
        this.coordinatesValue = coordinatesValue;
    }

    public void setCoordinatesValue(double coordinatesValue) {
        this.coordinatesValue = coordinatesValue;
    }

    public double getCoordinatesValue() {
        return coordinatesValue;
    }
}
